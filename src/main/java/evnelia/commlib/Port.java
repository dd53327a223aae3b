/*
 * Abstract byte-level port: subclasses implement opening and closing, reading pending bytes or a
 * given count, writing, flushing either direction, and checking or waiting for available bytes,
 * reporting failures as PortException.
 */
package evnelia.commlib;

import evnelia.commlib.exceptions.PortException;

public abstract class Port {
    protected String portName;

    public abstract void open() throws PortException;
    public abstract void close() throws PortException;

    public abstract byte[] readData() throws PortException;
    public abstract byte[] readData(int count) throws PortException;
    public abstract void writeData(byte[] data) throws PortException;

    public abstract void flush() throws PortException;
    public abstract void flushInput() throws PortException;
    public abstract void flushOutput() throws PortException;

    public abstract int bytesAvailable() throws PortException;
    public abstract boolean waitForBytesAvailable(int byteCount) throws PortException;
}
