#!/usr/bin/env bash
# Run by the Maven build in target/ with the project's root as $1: unpacks the AARs that
# maven-dependency-plugin copied into aar/main and aar/test, puts their classes on the main and
# test class paths, makes R and the resource APK with aapt, and tells Robolectric where they are.
set -e
root=$1
res=
unpack() {
  for aar in aar/$1/*.aar; do
    d=aar/$1/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*'
    for jar in "$d"/libs/*.jar; do [ ! -f "$jar" ] || unzip -qo "$jar" -d "$2" -x 'META-INF/*'; done
    [ ! -d "$d/res" ] || res="$res -S $d/res"
  done
}
unpack main classes
unpack test test-classes
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$root/src/main/res" $res \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
  -J generated-sources/r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$PWD/resources.ap_
android_custom_package=com.zaldatix.meditationsound
END
