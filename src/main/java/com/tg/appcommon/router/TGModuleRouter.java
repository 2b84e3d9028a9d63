package com.tg.appcommon.router;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registry of business modules. A module registers once at start; a caller asks for the
 * module by the interface it needs and gets the registered one implementing it (the latest
 * registered wins), or null when none is.
 */
public class TGModuleRouter {

    private static final TGModuleRouter INSTANCE = new TGModuleRouter();

    private final CopyOnWriteArrayList<IBusinessModule> modules = new CopyOnWriteArrayList<>();

    public static TGModuleRouter getInstance() {
        return INSTANCE;
    }

    public void register(IBusinessModule module) {
        if (module != null && !modules.contains(module)) {
            modules.add(0, module);
        }
    }

    public void unregister(IBusinessModule module) {
        modules.remove(module);
    }

    public <T extends IBusinessModule> T getBusinessModule(Class<T> type) {
        for (IBusinessModule module : modules) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        return null;
    }
}
