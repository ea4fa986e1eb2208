#!/usr/bin/env bash
# Build step for what Maven lacks on Android (run by the pom in generate-sources, after the AARs are copied into
# target/aar): the sources less the pom's exclude list, each AAR's classes on the class path (target/classes),
# resources linked by Debian's aapt into R classes and a resource apk, and the config that points Robolectric at them.
set -euo pipefail
T=target
rm -rf $T/src-main && cp -r src/main/java $T/src-main
for f in ${1:-}; do rm "$T/src-main/$f"; done
mkdir -p $T/classes
for a in $T/aar/*.aar; do
  d=${a%.aar}
  [ -d $d ] && continue
  unzip -qo $a -x 'jni/*' -d $d 2>/dev/null || true   # 11: no jni/ to leave out
  for j in $d/classes.jar $d/libs/*.jar; do unzip -qo $j -d $T/classes 2>/dev/null || true; done   # 1: an empty jar
done

# Resources, in the form Debian's aapt reads: its framework-res is API 29, so core's android:lStar (API 31) is left out
# of the copy that is linked; aapt2's <id> tag and formats given to android: attributes are rewritten.
sed -i '/android:lStar/d' $T/aar/androidx.core.core/res/values/values.xml
sed -i 's/<id name=/<item type="id" name=/; s/<attr format="[^"]*" name="android:/<attr name="android:/' $T/aar/*/res/values/values.xml
res=() pkgs=()
for d in $T/aar/*/; do
  [ -d $d/res ] && [ -n "$(ls $d/res)" ] && res+=(-S $d/res)
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
mkdir -p $T/generated-sources/r $T/res
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/res/resources.ap_
# One R: each library's R names com.beltavia.R's classes, whose fields the JVM finds through the superclass.
R=$T/generated-sources/r/com/beltavia/R.java
sed -i 's/public static final class/public static class/' $R
kinds=$(sed -n 's/.*public static class \([a-z_]*\).*/\1/p' $R)
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  mkdir -p $T/generated-sources/r/${p//.//}
  { echo "package $p; public final class R {"
    for k in $kinds; do echo "  public static final class $k extends com.beltavia.R.$k {}"; done
    echo "}"; } > $T/generated-sources/r/${p//.//}/R.java
done
mkdir -p $T/test-classes/com/android/tools
printf '%s\n' "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" "android_merged_assets=$PWD/src/main/assets" \
  "android_resource_apk=$PWD/$T/res/resources.ap_" "android_custom_package=com.beltavia" \
  > $T/test-classes/com/android/tools/test_config.properties
