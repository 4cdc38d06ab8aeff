package com.evrivo.core;

import java.io.FileDescriptor;

/**
 * Mode 2 plays raw PCM at the given frequency. Mode 4 writes the bytes to a temporary file and
 * plays that. Other modes do nothing. Errors are logged, not rethrown.
 */
public class Launcher$PlayerImpl implements Runnable {

    byte[] data;

    int frequency, mode;

    final Launcher owner;

    public Launcher$PlayerImpl(Launcher owner, byte[] d, int freq, int mode) {
        this.owner = owner;
        data = d;
        frequency = freq;
        this.mode = mode;
    }

    @Override
    public void run() {
        try {
            Player player = Player.getInstance(owner.context);
            switch (mode) {

            case 2:
                player.playPcm(data, frequency);
                break;
            case 4:
                FileDescriptor oFile = Player.writeTempFile(owner.context, data);
                player.play(owner.context, oFile);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
