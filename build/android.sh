#!/usr/bin/env bash
# Part of the Maven build (generate-sources): takes the classes out of the AARs, makes R with aapt from the
# manifest and every res folder, builds the stand-in native libraries, and writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/native
res=(-S src/main/res)
pkgs=()
for a in $t/aar-files/*.aar; do
  d=$t/aars/$(basename "$a" .aar)
  [ -d "$d" ] && [ "$d" -nt "$a" ] || { rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"; }
done
for d in $t/aars/*/; do
  [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -x "META-INF/*" -d $t/classes 2>/dev/null || [ $? -eq 11 ]; }
  for j in "$d"libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -x "META-INF/*" -d $t/classes 2>/dev/null || [ $? -eq 11 ]; }; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  ${extra:+--extra-packages "$extra"}
# The first commit holds net.nordazo.tourismwei.Manifest (the permission aapt would write it for): build it once.
rm -f $t/generated-sources/r/net/nordazo/tourismwei/Manifest.java
for lib in alu nplayer play; do
  gcc -shared -fPIC -o $t/native/lib$lib.so stubs/native/empty.c
done
cat > $t/test-classes/com/android/tools/test_config.properties <<CFG
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=net.nordazo.tourismwei
CFG
