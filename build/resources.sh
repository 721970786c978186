#!/bin/bash
# Unpacks the AARs that Maven copied into target/aar (classes into target/classes, or target/test-classes
# for test-only ones), rewrites the forms Debian's aapt 1 rejects, links all resources into R and
# target/resources.ap_, and tells Robolectric where they are.
set -e
T=target G=target/generated-sources/r APP=com.free.vpn.bunnyvpn
rm -rf $T/aar-x $G && mkdir -p $T/aar-x $G $T/classes $T/test-classes/com/android/tools
res=() pkgs=()
for a in $T/aar/*.aar; do
  n=$(basename $a .aar) d=$T/aar-x/$(basename $a .aar)
  unzip -qo $a -d $d
  out=$T/test-classes; [ -e $T/aar-main/$n.aar ] && out=$T/classes
  for j in $d/classes.jar $d/libs/*.jar; do [ -e $j ] && unzip -qo $j -d $out; done
  [ -d $d/res ] || continue
  find $d/res -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's/<id name="([^"]*)" *\/>/<item type="id" name="\1"\/>/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  find $d/res -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
  res+=(-S $d/res) pkgs+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2))
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $G -F $T/resources.ap_
# Each library reads its own R: give each package one whose nested classes extend the app's.
R=$G/${APP//.//}/R.java
sed -i 's/public static final class/public static class/' $R
kinds=$(grep -o 'public static class [a-z]*' $R | cut -d' ' -f4)
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  mkdir -p $G/${p//.//}
  { echo "package $p; public final class R {"
    for k in $kinds; do echo "public static final class $k extends $APP.R.$k {}"; done; echo "}"; } > $G/${p//.//}/R.java
done
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" $APP > $T/test-classes/com/android/tools/test_config.properties
