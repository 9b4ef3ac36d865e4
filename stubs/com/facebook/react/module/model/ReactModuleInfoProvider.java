// Plain stand-in for React Native's ReactModuleInfoProvider (the real bridge needs native libraries and a JS engine).
package com.facebook.react.module.model;

import java.util.Map;

public interface ReactModuleInfoProvider {
    Map<String, ReactModuleInfo> getReactModuleInfos();
}
