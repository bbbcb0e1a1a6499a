package com.syvolor.juicytpa.libs.okaeri.configs.serdes;

/**
 * One conversion step from source type S to destination type D.
 */
public interface SimpleObjectTransformerExecutor<S, D> {
    D transform(S data);
}
