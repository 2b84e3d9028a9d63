package dagger.hilt.internal.aggregatedroot.codegen;

/**
 * Marker of the Hilt root, named by {@code BriroLinApplication_ComponentTreeDeps}; only generated code refers to it.
 */
public class _com_norrator_icam365_TanGeApplication {
}
