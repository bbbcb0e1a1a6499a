package com.syvolor.juicytpa.libs.okaeri.configs.serdes.serializable;

import com.syvolor.juicytpa.libs.okaeri.configs.schema.GenericsDeclaration;
import com.syvolor.juicytpa.libs.okaeri.configs.serdes.SerializationData;

import lombok.NonNull;

public interface ConfigSerializable {
    /**
     * Implemented by the value type itself, which writes into the given data.
     */
    void serialize(@NonNull SerializationData data, @NonNull GenericsDeclaration generics);
}
