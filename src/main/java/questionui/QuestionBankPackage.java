/*
 * Registers the native side with React Native. createNativeModules returns a list holding one
 * RNQuestionBankSearchModule built with the given context, and no view managers are exported.
 */
package questionui;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.melririx.app.questionbank.RNQuestionBankSearchModule;

import java.util.Collections;
import java.util.List;

public class QuestionBankPackage implements ReactPackage {
  @Override
  @NonNull
  public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactApplicationContext) {
    // A new module instance is built on each call, tied to that call's context.
    return ListFactory.listOf(new RNQuestionBankSearchModule(reactApplicationContext));
  }

  @Override
  @NonNull
  public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactApplicationContext) {
    return Collections.emptyList();
  }
}
