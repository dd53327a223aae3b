#!/bin/bash
# STAND-IN SENSOR: starts or stops the stand-in Modbus sensors (SensorStandIn.java, sensors.txt) behind
# socat on the pseudo-terminal /dev/ttySIM0, which the program lists as serial port ttySIM0.
# Usage: stubs/sensor.sh start|stop
cd "$(dirname "$0")"
PIDFILE=/tmp/evnelia-sensor-standin.pid
stop() {
    [ -f "$PIDFILE" ] && kill "$(cat "$PIDFILE")" 2>/dev/null
    rm -f "$PIDFILE"
}
case "$1" in
    start)
        stop
        socat pty,link=/dev/ttySIM0,raw,echo=0 EXEC:"java SensorStandIn.java sensors.txt" &
        echo $! > "$PIDFILE"
        for i in $(seq 50); do [ -e /dev/ttySIM0 ] && break; sleep 0.1; done
        ;;
    stop)
        stop
        ;;
    *)
        echo "usage: $0 start|stop" >&2; exit 1
        ;;
esac
