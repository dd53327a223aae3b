// STAND-IN SENSOR (not part of the program): a plain Modbus RTU slave that plays the Evnelia sensors of
// stubs/sensors.txt, so that the program's real COMPort/ModbusBus code has a device to talk to.
// stubs/sensor.sh runs it behind socat on the pseudo-terminal /dev/ttySIM0; it reads requests on stdin
// and writes replies on stdout. It answers function codes 0x04 (read input registers), 0x10 (write
// registers), 0x01 (read coil), 0x05 (write coil), 0x08 (diagnostic) and 0x46 (PV communication
// parameters), with CRC-16/MODBUS low byte first, and stays silent for unknown addresses and bad CRCs.

import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SensorStandIn {

    /** One simulated sensor: its registers, coils, and what a coil switches. */
    static class Sensor {
        final Map<Integer, Integer> registers = new TreeMap<>();
        final Map<Integer, Boolean> coils = new TreeMap<>();
        final Map<Integer, int[]> coilEffects = new HashMap<>();    // coil -> {reg, on, off, reg, on, off...}
        final Map<Integer, double[]> waves = new HashMap<>();       // S32 register -> {base, amplitude, period}
        byte[] pvComm;                                              // PV communication parameter, or null
        int pvAddress;                                              // PV device address written, taken at restart
        final StringBuilder workingModeKey = new StringBuilder();

        void setCoil(int coil, boolean on) {
            coils.put(coil, on);
            int[] effect = coilEffects.getOrDefault(coil, new int[0]);
            for (int i = 0; i + 2 < effect.length; i += 3) {
                registers.put(effect[i], on ? effect[i + 1] : effect[i + 2]);
            }
            if (coil == 0 && on) {          // restart: back to the default working mode
                registers.put(28, 1);
                coils.put(0, false);
            }
        }

        Integer register(int reg) {
            for (Map.Entry<Integer, double[]> w : waves.entrySet()) {
                double[] p = w.getValue();
                int value = (int) Math.round(p[0] + p[1] * Math.sin(2 * Math.PI * System.currentTimeMillis() / 1000.0 / p[2]));
                if (reg == w.getKey()) {
                    return (value >> 16) & 0xFFFF;
                } else if (reg == w.getKey() + 1) {
                    return value & 0xFFFF;
                }
            }
            return registers.get(reg);
        }

        void write(int reg, int value) {
            if (reg == 28) {                // working mode: one key character per write, the last one is the level
                workingModeKey.append((char) value);
                if (Character.isDigit(value)) {
                    registers.put(28, value - '0');
                    workingModeKey.setLength(0);
                }
            } else {
                registers.put(reg, value);
            }
        }
    }

    static final Map<Integer, Sensor> sensors = new TreeMap<>();

    public static void main(String[] args) throws Exception {
        load(args.length > 0 ? args[0] : "stubs/sensors.txt");
        OutputStream out = new FileOutputStream(FileDescriptor.out);
        LinkedBlockingQueue<byte[]> chunks = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            InputStream in = System.in;
            byte[] buf = new byte[512];
            try {
                int n;
                while ((n = in.read(buf)) > 0) {
                    chunks.add(Arrays.copyOf(buf, n));
                }
            } catch (IOException e) {
                // input closed
            }
            System.exit(0);
        });
        reader.setDaemon(true);
        reader.start();

        byte[] frame = new byte[0];
        while (true) {
            // Modbus RTU ends a frame after 3.5 character times of silence; here a 30 ms wait with
            // no bytes is used instead, only to drop a partial frame, while a complete frame is
            // split off by its expected length.
            byte[] chunk = chunks.poll(30, TimeUnit.MILLISECONDS);
            if (chunk == null) {
                frame = new byte[0];        // a silent gap ends any incomplete or corrupt frame
                continue;
            }
            frame = concat(frame, chunk);
            int length = frameLength(frame);
            if (length > 0 && frame.length >= length) {
                byte[] request = Arrays.copyOf(frame, length);
                frame = Arrays.copyOfRange(frame, length, frame.length);
                if (crcOk(request)) {
                    byte[] reply = answer(request);
                    if (reply != null) {
                        out.write(withCrc(reply));
                        out.flush();
                    }
                } else {
                    frame = new byte[0];
                }
            }
        }
    }

    /** Expected length of the request at the start of the buffer, or 0 while unknown. */
    static int frameLength(byte[] f) {
        if (f.length < 2) {
            return 0;
        }
        switch (f[1]) {
            case 0x01: case 0x04: case 0x05:
                return 8;
            case 0x10:
                return f.length < 7 ? 0 : 9 + (f[6] & 0xFF);
            default:                        // 0x08 and 0x46 carry no length: the shortest frame with a valid CRC
                for (int n = 4; n <= f.length; n++) {
                    if (crcOk(Arrays.copyOf(f, n))) {
                        return n;
                    }
                }
                return 0;
        }
    }

    static byte[] answer(byte[] q) {
        int address = q[0] & 0xFF;
        Sensor s = sensors.get(address);
        if (s == null) {
            return null;
        }
        int fc = q[1] & 0xFF;
        switch (fc) {
            case 0x04: {
                // Unlike a Modbus device, this does not check that count lies between 1 and 125
                // and gives no exception code 3; a count of 0 gets a reply with zero data bytes.
                int start = word(q, 2), count = word(q, 4);
                ByteBuffer bb = ByteBuffer.allocate(3 + 2 * count);
                bb.put((byte) address).put((byte) fc).put((byte) (2 * count));
                for (int r = start; r < start + count; r++) {
                    Integer v = s.register(r);
                    if (v == null) {
                        return exception(address, fc, 2);
                    }
                    bb.putShort((short) (int) v);
                }
                return bb.array();
            }
            case 0x10: {
                // The byte count in q[6] is never compared with 2 * count, which a Modbus device
                // requires before it writes, and no exception 3 is given for a mismatch.
                int start = word(q, 2), count = word(q, 4);
                for (int i = 0; i < count; i++) {
                    if (s.register(start + i) == null) {
                        return exception(address, fc, 2);
                    }
                }
                for (int i = 0; i < count; i++) {
                    s.write(start + i, word(q, 7 + 2 * i));
                }
                return Arrays.copyOf(q, 6);
            }
            case 0x01: {
                // Only the coil at the start address is read, and the quantity in q[4..5] is
                // ignored; a Modbus device returns one bit per requested coil, packed into
                // quantity / 8 bytes rounded up.
                Boolean on = s.coils.get(word(q, 2));
                if (on == null) {
                    return exception(address, fc, 2);
                }
                return new byte[]{(byte) address, (byte) fc, 1, (byte) (on ? 1 : 0)};
            }
            case 0x05: {
                int coil = word(q, 2);
                if (!s.coils.containsKey(coil)) {
                    return exception(address, fc, 2);
                }
                // Any high byte other than 0xFF switches the coil off; a Modbus device accepts
                // only 0xFF00 and 0x0000 and answers any other value with exception code 3.
                s.setCoil(coil, (q[4] & 0xFF) == 0xFF);
                if (coil == 0 && s.registers.getOrDefault(0, address) != address) {
                    move(address, s.registers.get(0));  // a new address is taken at restart
                }
                return Arrays.copyOf(q, 6);
            }
            case 0x08:
                if (s.pvComm == null) {
                    return exception(address, fc, 1);
                }
                if (word(q, 2) == 1 && s.pvAddress != 0) {
                    move(address, s.pvAddress);             // restart: a new address is taken
                    s.pvAddress = 0;
                }
                return Arrays.copyOf(q, q.length - 2);      // diagnostics echo the request
            case 0x46: {
                if (s.pvComm == null) {
                    return exception(address, fc, 1);
                }
                int sub = q[2];
                byte[] data = Arrays.copyOfRange(q, 3, q.length - 2);
                if (sub == 5) {
                    return new byte[]{(byte) address, (byte) fc, 5, s.pvComm[0], s.pvComm[1]};
                } else if (sub == 6 && data.length == 2) {
                    s.pvComm = data;
                } else if (sub == 4 && data.length == 1) {
                    s.pvAddress = data[0] & 0xFF;
                } else {
                    return exception(address, fc, 3);
                }
                return Arrays.copyOf(q, q.length - 2);
            }
            default:
                return exception(address, fc, 1);
        }
    }

    static void move(int from, int to) {
        sensors.put(to, sensors.remove(from));
    }

    static byte[] exception(int address, int fc, int code) {
        return new byte[]{(byte) address, (byte) (fc | 0x80), (byte) code};
    }

    /** Reads the sensors, one "sensor ADDRESS" line each followed by its registers and coils. */
    static void load(String file) throws IOException {
        Sensor s = null;
        for (String line : Files.readAllLines(Paths.get(file))) {
            String[] w = line.replaceAll("#.*", "").trim().split("\\s+", 3);
            if (w[0].isEmpty()) {
                continue;
            }
            int n = w.length > 1 ? Integer.decode(w[1]) : 0;
            String v = w.length > 2 ? w[2] : "";
            switch (w[0]) {
                case "sensor": s = new Sensor(); sensors.put(n, s); break;
                case "u16": case "s16": s.registers.put(n, Integer.decode(v) & 0xFFFF); break;
                case "u32": case "s32": put32(s, n, (int) Long.parseLong(v)); break;
                case "float": put32(s, n, Float.floatToIntBits(Float.parseFloat(v))); break;
                case "wave": s.waves.put(n, Arrays.stream(v.split("\\s+")).mapToDouble(Double::parseDouble).toArray()); break;
                case "string":
                    for (int i = 0; i < 8; i++) {
                        int lo = 2 * i < v.length() ? v.charAt(2 * i) : 0;
                        int hi = 2 * i + 1 < v.length() ? v.charAt(2 * i + 1) : 0;
                        s.registers.put(n + i, (hi << 8) | lo);
                    }
                    break;
                case "coil": {
                    int[] p = Arrays.stream(v.split("\\s+")).mapToInt(Integer::decode).toArray();
                    s.coilEffects.put(n, Arrays.copyOfRange(p, 1, p.length));
                    s.setCoil(n, p[0] != 0);
                    break;
                }
                case "pvcomm": s.pvComm = new byte[]{(byte) n, (byte) (int) Integer.decode(v)}; break;
                default: throw new IllegalArgumentException("Unknown line in " + file + ": " + line);
            }
        }
    }

    static void put32(Sensor s, int reg, int value) {
        s.registers.put(reg, (value >> 16) & 0xFFFF);
        s.registers.put(reg + 1, value & 0xFFFF);
    }

    static int word(byte[] b, int i) {
        return ((b[i] & 0xFF) << 8) | (b[i + 1] & 0xFF);
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    static int crc(byte[] b, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= b[i] & 0xFF;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return crc;
    }

    static boolean crcOk(byte[] f) {
        if (f.length < 4) {
            return false;
        }
        int c = crc(f, f.length - 2);
        return (f[f.length - 2] & 0xFF) == (c & 0xFF) && (f[f.length - 1] & 0xFF) == (c >> 8);
    }

    static byte[] withCrc(byte[] f) {
        int c = crc(f, f.length);
        byte[] r = Arrays.copyOf(f, f.length + 2);
        r[f.length] = (byte) (c & 0xFF);
        r[f.length + 1] = (byte) (c >> 8);
        return r;
    }
}
