#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to $1/aar, puts their classes on the class path ($1/classes)
# and links the app's resources with theirs through aapt2: $1/resources.ap_ and R classes in $1/generated-sources/r.
set -euo pipefail
T=$1; A=$T/aar; base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$T/classes" "$T/flat" "$T/generated-sources/r"
libs=()
for aar in "$A"/*.aar; do
  d=${aar%.aar}
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$aar" -d "$d"; }
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    n=$(basename "$d")
    [ -f "$T/flat/$n.zip" ] || aapt2 compile --dir "$d/res" -o "$T/flat/$n.zip"
    libs+=(-R "$T/flat/$n.zip")
  fi
done
aapt2 compile --dir "$base/src/main/res" -o "$T/flat/app.zip"
rm -rf "$T/generated-sources/r"/*
aapt2 link -o "$T/resources.ap_" -I /usr/share/android-framework-res/framework-res.apk \
  --manifest "$base/src/main/AndroidManifest.xml" -A "$base/src/main/assets" "${libs[@]}" -R "$T/flat/app.zip" --auto-add-overlay \
  --java "$T/generated-sources/r" \
  --extra-packages com.google.android.gms.base:com.google.android.gms.common:android.support.v7.appcompat:android.support.design:android.support.compat:android.support.v7.preference:android.support.v7.recyclerview:android.support.v7.cardview:android.support.coordinatorlayout:android.support.transition
