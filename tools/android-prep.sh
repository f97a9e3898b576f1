#!/usr/bin/env bash
# Android resource step for a Maven-only build (run by exec-maven-plugin in generate-sources):
#  - unpacks the AARs that maven-dependency-plugin copied to target/aar-main and target/aar-test and
#    puts their classes on the class path (main -> target/classes, test -> target/test-classes)
#  - compiles the app's res with every library res/ as an overlay through Debian's aapt: R.java for
#    the app package and each library package, and resources.ap_ for Robolectric
#  - writes Robolectric's com/android/tools/test_config.properties
# Usage: bash tools/android-prep.sh <project basedir> <build directory>
set -euo pipefail
B=$(cd "$1" && pwd)
T=$(mkdir -p "$2" && cd "$2" && pwd)
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar"
res_args=()
packages=()
for aar in "$T"/aar-main/*.aar; do
  d="$T/aar/$(basename "$aar" .aar)"
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
  pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  if [ -n "$pkg" ]; then packages+=("$pkg"); fi
done
for aar in "$T"/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  unzip -p "$aar" classes.jar > "$T/aar/test-classes.tmp.jar"
  unzip -qo "$T/aar/test-classes.tmp.jar" -d "$T/test-classes"
  rm -f "$T/aar/test-classes.tmp.jar"
done

aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" "${res_args[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.veldedex.wenda
PROPS
