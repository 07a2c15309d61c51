#!/usr/bin/env bash
# Unpacks each AAR the build depends on (classes into target/classes, res/ for aapt), then runs
# Debian's aapt to compile the app's resources: R.java with final ids and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/aars/unpacked"
res_args=(-S src/main/res)
for aar in "$out"/aars/*.aar; do
  dir="$out/aars/unpacked/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core:com.google.android.gms.base:com.google.android.gms.common
