#!/bin/sh
# Unpacks every AAR that copy-dependencies put in target/aar: its classes (and the jars it carries)
# go into target/classes, so this module's jar holds them; its res folder and package name go into
# target/aar/aapt-args.txt for the app's aapt run. The old support library's res clash with AndroidX:
# only its classes are taken (ARouter calls them).
set -e
cd "$(dirname "$0")/target"
mkdir -p classes
args=aar/aapt-args.txt
: > "$args"
packages=""
for f in aar/*.aar; do
  name=$(basename "$f" .aar)
  dir="aar/$name"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$f" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d classes
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d classes; done
  case "$name" in support-*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Debian's aapt reads no <id> tag: write them as <item type="id">
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g' {} +
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    echo "-S $(pwd)/$dir/res" >> "$args"
    packages="$packages${packages:+:}$pkg"
  fi
done
echo "--extra-packages $packages" >> "$args"
