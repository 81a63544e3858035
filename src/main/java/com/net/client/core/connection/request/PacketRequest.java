package com.net.client.core.connection.request;

import com.net.client.model.request.entity.payload.RequestPayload;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A request and, once answered, its reply. On the wire both are one frame: the length of the rest,
 * then serial, message type, function id, error number, error text and the payload. The gateway
 * answers with the frame it read, filled in, so the serial ties a reply to its request.
 */
public class PacketRequest implements ConnectionRequest {
    public static final int STATE_NEW = 0;
    public static final int STATE_SENT = 1;
    public static final int STATE_ANSWERED = 2;

    private final int messageType;
    private final int functionId;
    private int serial;
    private int errorNo;
    private String errorInfo = "";
    private RequestPayload payload = new RequestPayload();
    private int state = STATE_NEW;
    private int length;
    private int mode;
    private int retryCount;
    private int timeout;
    private String host;

    public PacketRequest(int messageType, int functionId) {
        this.messageType = messageType;
        this.functionId = functionId;
    }

    public int getFunctionId() {
        return functionId;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getErrorNo() {
        return errorNo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getErrorCode() {
        return errorNo;
    }

    public int getSerial() {
        return serial;
    }

    /** Marks the request as sent to a host under a serial. */
    public void setSent(String host, int serial) {
        this.host = host;
        this.serial = serial;
        this.state = STATE_SENT;
    }

    /** Fills in the gateway's answer. */
    public void setResult(int errorNo, String errorInfo, RequestPayload payload) {
        this.errorNo = errorNo;
        this.errorInfo = errorInfo;
        this.payload = payload;
        this.state = STATE_ANSWERED;
    }

    public int getLength() {
        return length;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getOffset() {
        return 0;
    }

    public RequestPayload getPayload() {
        return payload;
    }

    public void setPayload(RequestPayload payload) {
        this.payload = payload;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getHost() {
        return host;
    }

    public int getState() {
        return state;
    }

    /** The whole frame, its length first. */
    public byte[] toFrame() throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        out.writeInt(serial);
        out.writeInt(messageType);
        out.writeInt(functionId);
        out.writeInt(errorNo);
        RequestPayload.writeText(out, errorInfo == null ? "" : errorInfo);
        payload.write(out);
        out.flush();
        length = body.size();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        new DataOutputStream(frame).writeInt(length);
        body.writeTo(frame);
        return frame.toByteArray();
    }

    /** Reads the body of one frame; throws EOFException when the stream ends. */
    public static byte[] readFrame(DataInputStream in) throws IOException {
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        return body;
    }

    public static PacketRequest parse(byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        int serial = in.readInt();
        PacketRequest request = new PacketRequest(in.readInt(), in.readInt());
        request.serial = serial;
        request.errorNo = in.readInt();
        request.errorInfo = RequestPayload.readText(in);
        request.payload = RequestPayload.read(in);
        request.length = body.length;
        return request;
    }
}
