/*
 * Stateless singleton that builds serializers; each get call returns a fresh Moshi-backed
 * instance.
 */
package com.ixdevex.icam.core.common.serialization;

import com.ixdevex.icam.core.common.serialization.moshi.MoshiSerialization;

import org.jetbrains.annotations.NotNull;

public final class SerializationFactory {
    public static final SerializationFactory INSTANCE = new SerializationFactory();

    private SerializationFactory() {
    }

    @NotNull
    public final Serialization get() {
        // A new instance is created on every call, always with null skipping turned on.
        return new MoshiSerialization().setNullSkip(true);
    }
}
