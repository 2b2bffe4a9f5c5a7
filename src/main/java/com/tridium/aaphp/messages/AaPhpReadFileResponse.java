package com.tridium.aaphp.messages;

public class AaPhpReadFileResponse extends AaPhpResponse {

    final byte[] recvData;

    /**
     * Creates a read file response object and reads its hex data bytes.
     */
    public AaPhpReadFileResponse(int unitNumberAddress, AaPhpInputStream aaphpDataIn) {
        super(aaphpDataIn);

        // Read even when the header reported an error.
        recvData = aaphpDataIn.readHexBytes();
    }

    /**
     * Copy the received bytes into dest, starting at insertId and stopping before toId.
     */
    public void copyBytesInto(byte[] dest, int insertId, int toId) {
        // Stops at whichever comes first, the end of recvData or toId; dest must hold at least
        // toId elements.
        for (int i = 0; i < recvData.length && insertId < toId; i++, insertId++) {
            dest[insertId] = recvData[i];
        }
    }

    public byte[] getRecvData() {
        return recvData;
    }
}
