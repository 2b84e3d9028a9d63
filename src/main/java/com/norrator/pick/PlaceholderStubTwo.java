package com.norrator.pick;

/** Empty placeholder class. */
public final class PlaceholderStubTwo {
}
