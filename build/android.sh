#!/usr/bin/env bash
# Android build steps that Maven does not do (run by exec-maven-plugin in generate-sources):
# the AARs' classes onto the class paths, one resource table and the R classes made by Debian's aapt,
# and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T="$PWD/target"
rm -rf "$T/aar/x" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/android"
res=() paquetes=()
desempaquetar() {  # $1 aar, $2 folder for its classes, $3 "res" when its resources join the app's
  local d="$T/aar/x/$(basename "$1" .aar)"
  mkdir -p "$d" && unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" '*.class' -d "$2" || true; done
  [ "${3:-}" = res ] || return 0
  [ -d "$d/res" ] && case "$d" in *appcompat*) res=("-S" "$d/res" "${res[@]}");; *) res+=("-S" "$d/res");; esac
  if [ -s "$d/R.txt" ]; then paquetes+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"); fi
}
for a in "$T"/aar/app/*.aar; do desempaquetar "$a" "$T/classes" res; done
for a in "$T"/aar/test/*.aar; do [ -f "$a" ] && desempaquetar "$a" "$T/test-classes"; done
extra=$(IFS=:; echo "${paquetes[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/android/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/android/resources.ap_
android_custom_package=com.ixdeno.carlos.busappsanroque
PROPS
