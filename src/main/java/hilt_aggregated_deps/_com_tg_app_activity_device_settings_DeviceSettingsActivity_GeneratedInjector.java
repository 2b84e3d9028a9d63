package hilt_aggregated_deps;

/**
 * Marker of one Hilt contribution, named by {@code BriroLinApplication_ComponentTreeDeps}; only generated code refers to it.
 */
public class _com_tg_app_activity_device_settings_DeviceSettingsActivity_GeneratedInjector {
}
