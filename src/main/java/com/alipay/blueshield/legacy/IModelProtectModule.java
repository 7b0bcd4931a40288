/*
 * Runs a protected model inside the secure processor, on native buffers given by address.
 */
package com.alipay.blueshield.legacy;

import com.alipay.edge.legacy.face.EdgeException;

public interface IModelProtectModule extends ITrustedModule {
    int nnSecRunStee(long program, long model, int inputNodeIndex, long inputData, int inputDataLen, long queryInfo,
            int queryInfoLen, long outputData, int outputDataLen) throws EdgeException;
}
