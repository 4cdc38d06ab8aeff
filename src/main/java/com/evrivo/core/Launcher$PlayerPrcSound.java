package com.evrivo.core;

import com.evrivo.sound.SoundData;

import java.io.File;

public class Launcher$PlayerPrcSound implements Runnable {
        final Launcher owner;

        private String key;

        byte[] soundBytes;

        private int wordId;

        private Dictionary dictionary;

        private Runnable onDone;

        public Launcher$PlayerPrcSound(Launcher owner, String key,
                Dictionary dictionary, int wordId, Runnable task) {
            this.owner = owner;
            this.dictionary = dictionary;
            this.wordId = wordId;
            onDone = task;
            this.key = key;
        }

        @Override
        public void run() {
            // Loading holds the dictionary's lock, so concurrent sound requests on one dictionary
            // run one after another.
            synchronized (dictionary) {
                File soundFile = null;
                // 22050 Hz is used when no SoundData reports its own rate.
                int fs = 22050;
                try {
                    soundFile = dictionary.getSoundFile(wordId, key);
                    SoundData sd = dictionary.getSoundData(wordId);
                    if (sd != null) {
                        fs = sd.freq;
                    }
                    soundBytes = dictionary.loadSoundBytes(wordId, soundFile);
                } catch (Exception e) {
                    return;
                } finally {
                    if(onDone != null) {
                        owner.activity.runOnUiThread(onDone);
                    }
                }

                // Playback gets its own thread, so the lock is released soon after it starts.
                new Thread(new Launcher$PlayFileRunnable(this, soundFile, fs)).start();
            }

        }
    }
