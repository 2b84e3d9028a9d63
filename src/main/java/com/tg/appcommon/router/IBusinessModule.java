package com.tg.appcommon.router;

/**
 * A business module (app, login, message, car, lamp...) that registers itself with
 * TGModuleRouter, so other modules can reach it through its interface without depending on it.
 */
public interface IBusinessModule {
}
