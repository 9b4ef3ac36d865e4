/*
 * Builds the fixed list of twelve Expo module packages, each a new instance, typed to the
 * unimodules Package interface.
 */
package com.melririx.app.generated;

import expo.modules.av.AVPackage;
import expo.modules.barcodescanner.BarCodeScannerPackage;
import expo.modules.brightness.BrightnessPackage;
import expo.modules.camera.CameraPackage;
import expo.modules.constants.ConstantsPackage;
import expo.modules.filesystem.FileSystemPackage;
import expo.modules.imageloader.ImageLoaderPackage;
import expo.modules.imagepicker.ImagePickerPackage;
import expo.modules.keepawake.KeepAwakePackage;
import expo.modules.location.LocationPackage;
import expo.modules.permissions.PermissionsPackage;
import expo.modules.sensors.SensorsPackage;

import java.util.Arrays;
import java.util.List;

import org.unimodules.core.interfaces.Package;

public class BasePackageList {
  public List<Package> getPackageList() {
    // Each call creates fresh package objects. Arrays.asList returns a fixed-size list, so adding
    // or removing entries throws. The explicit type argument makes the element type Package
    // instead of a narrower inferred type.
    return Arrays.<Package>asList(
      new AVPackage(),
      new BarCodeScannerPackage(),
      new BrightnessPackage(),
      new CameraPackage(),
      new ConstantsPackage(),
      new FileSystemPackage(),
      new ImageLoaderPackage(),
      new ImagePickerPackage(),
      new KeepAwakePackage(),
      new LocationPackage(),
      new PermissionsPackage(),
      new SensorsPackage()
    );
  }
}
