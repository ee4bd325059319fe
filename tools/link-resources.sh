#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to $1/aar, puts their classes on the class path ($1/classes)
# and links the app's resources with theirs through aapt2: $1/resources.ap_ and R classes in $1/generated-sources/r.
set -euo pipefail
target=$1; aars=$target/aar; base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/flat" "$target/generated-sources/r"
libs=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; }
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    name=$(basename "$dir")
    [ -f "$target/flat/$name.zip" ] || aapt2 compile --dir "$dir/res" -o "$target/flat/$name.zip"
    libs+=(-R "$target/flat/$name.zip")
  fi
done
aapt2 compile --dir "$base/src/main/res" -o "$target/flat/app.zip"
rm -rf "$target/generated-sources/r"/*
aapt2 link -o "$target/resources.ap_" -I /usr/share/android-framework-res/framework-res.apk \
  --manifest "$base/src/main/AndroidManifest.xml" -A "$base/src/main/assets" "${libs[@]}" -R "$target/flat/app.zip" --auto-add-overlay \
  --java "$target/generated-sources/r" \
  --extra-packages com.google.android.gms.base:com.google.android.gms.common:android.support.v7.appcompat:android.support.design:android.support.compat:android.support.v7.preference:android.support.v7.recyclerview:android.support.v7.cardview:android.support.coordinatorlayout:android.support.transition
