#!/usr/bin/env bash
# Unpacks the AARs Maven copied into target/aar, puts their classes on the class path
# (target/classes, or target/test-aar-classes for the test-only androidx.test ones) and
# runs aapt once: R for com.xh.aqckunc and, with the same ids, for every package the code
# and the AARs use, plus the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-aar-classes $T/generated-sources/r
res_args=()
pkgs=(com.xh.checkquestion com.xh.questiontype com.xh.view)
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/exploded/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    dest=$T/classes
    case "$name" in androidx.test*) dest=$T/test-aar-classes ;; esac
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest" -x 'META-INF/*'; fi
    done
  fi
  case "$name" in androidx.test*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}" \
  -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F $T/app-resources.ap_
# kotlinc 1.7 can't read android-all 15's Kotlin module metadata: compile against a copy without it
if [ ! -f $T/android-all-stripped.jar ]; then
  cp "$1" $T/android-all-stripped.jar.tmp
  zip -q -d $T/android-all-stripped.jar.tmp 'META-INF/*.kotlin_module' || true
  mv $T/android-all-stripped.jar.tmp $T/android-all-stripped.jar
fi
