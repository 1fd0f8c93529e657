/*
 * Defines a pluggable step for writing an audio chunk to a stream, with a default that writes the
 * chunk's bytes directly.
 */
package com.normeno.voiceeffect.magicvoicechanger.utils;

import java.io.IOException;
import java.io.OutputStream;

public interface WriteAction {

    void execute(AudioChunk audioChunk, OutputStream outputStream) throws IOException;

    final class Default implements WriteAction {

        @Override
        public void execute(AudioChunk audioChunk, OutputStream outputStream) throws IOException {
            // The stream is neither flushed nor closed here, so the caller keeps ownership of it.
            outputStream.write(audioChunk.toBytes());
        }
    }
}
