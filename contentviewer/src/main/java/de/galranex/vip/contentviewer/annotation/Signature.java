package de.galranex.vip.contentviewer.annotation;

/**
 * The signature data of a rubber stamp template (the annotation-side counterpart of
 * SignatureWrapper); it holds no data yet.
 */
public class Signature {
}
