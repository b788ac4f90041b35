#!/usr/bin/env bash
# Builds the resource table and R with Debian's aapt2 (aapt can't pin an attr outside type 0x01):
# the support libraries' res, then the app's res, each overlaying the ones before it;
# res/values/public.xml pins the ids that hand-written R classes name.
# Usage: resources.sh <root> <aars dir> <R source dir> <resources.ap_>
set -euo pipefail
root=$1; aars=$2; gen=$3; out=$4
flat=$(dirname "$out")/flat
rm -rf "$flat"; mkdir -p "$flat" "$gen"
libs=()
for lib in support-compat support-core-ui recyclerview-v7 appcompat-v7 design; do
  aapt2 compile --dir "$aars/$lib/res" -o "$flat/$lib.zip"
  libs+=(-R "$flat/$lib.zip")
done
aapt2 compile --dir "$root/src/main/res" -o "$flat/app.zip"
aapt2 link -o "$out" -I /usr/share/android-framework-res/framework-res.apk \
  --manifest "$root/src/main/AndroidManifest.xml" -A "$root/src/main/assets" --auto-add-overlay \
  --java "$gen" --extra-packages br.com.obnelia.base:br.com.obnelia.tools.nfvb:br.com.obnelia.tools.push:br.com.obnelia.tools.share:br.com.obnelia.tools.sociallogin:br.com.obnelia.tools.views:android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.compat:android.support.coreui \
  "${libs[@]}" -R "$flat/app.zip"
