/*
 * Receives ready blocks and index changes; JNIEngine.setCallback hands it to Native.
 */
package com.evrivo.wrappers.engine;

import com.evrivo.translation.blocks.BaseBlockAbstract;

public interface IJNICallback {
  void onBlockReady(BaseBlockAbstract block);

  void onIndexChanged(int index);
}
