#!/bin/sh
# Packs ../src/main/res with the AARs' res (listed by ../libs/aar.sh) into resources.ap_ and writes
# R.java for the app and each library package. Usage: aapt.sh <build directory>
set -e
here=$(cd "$(dirname "$0")" && pwd)
out="$1"
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$out/generated-sources/r" -M "$here/../src/main/AndroidManifest.xml" -S "$here/../src/main/res" \
  $(cat "$here/../libs/target/aar/aapt-args.txt") \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
