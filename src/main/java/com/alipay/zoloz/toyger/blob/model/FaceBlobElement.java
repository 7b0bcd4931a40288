/*
 * A piece of a face verification result.
 */
package com.alipay.zoloz.toyger.blob.model;

public class FaceBlobElement extends BlobElem {
}
