package com.syvolor.juicytpa.libs.okaeri.configs.serdes;

import com.syvolor.juicytpa.libs.okaeri.configs.schema.GenericsDeclaration;

import lombok.NonNull;

public interface ObjectSerializer<T> {

    String VALUE = "$$__value__$$";

    /**
     * The lower bound accepts Class objects for T or any of its supertypes.
     */
    boolean supports(@NonNull Class<? super T> type);

    void serialize(@NonNull T object, @NonNull SerializationData data, @NonNull GenericsDeclaration generics);

    T deserialize(@NonNull DeserializationData data, @NonNull GenericsDeclaration generics);
}
