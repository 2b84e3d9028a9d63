package com.tg.lamp.helper;

import com.tg.appcommon.router.IBusinessModule;

/**
 * The lamp business module, registered with TGModuleRouter once (LampModuleHelper.register).
 */
public class LampModuleImpl implements IBusinessModule {

    public static final LampModuleImpl sImpl = new LampModuleImpl();

    private LampModuleImpl() {
    }
}
