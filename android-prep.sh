#!/bin/bash
# usage: android-prep.sh <target-dir>   (run from the project dir)
set -euo pipefail
T="$1"
EXTRA_APP_PKGS="com.mm.android.deviceaddphone:com.mm.android.devicemodule:com.mm.android.dhproxy.client:com.mm.android.dhqrscanner:com.mm.android.messagemodule:com.mm.android.mobilecommon:com.mm.android.playmodule:com.mm.android.usermodule"   # R classes that the code imports besides the app's
# --- unpack AARs copied by maven-dependency-plugin ---
for scope in compile test; do
  [ -d "$T/aar-files/$scope" ] || continue
  dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
  mkdir -p "$dest"
  for f in "$T/aar-files/$scope"/*.aar; do
    n=$(basename "$f" .aar); d="$T/aar/$n"
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"
      unzip -q -o "$f" -d "$d" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 'R.txt' || [ $? = 11 ]   # 11 = some patterns absent
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -q -o "$j" -x 'META-INF/*' -d "$dest" || [ $? = 11 ]; fi  # 11 = empty jar
      done
    fi
  done
done
# --- aapt: R.java for app + extra packages + every AAR package; resources apk ---
args=(-S src/main/res)
[ -d src/main/assets ] && args+=(-A src/main/assets)   # files the screens open (help pages)
pkgs="$EXTRA_APP_PKGS"
for d in "$T"/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  [ -f "$T/aar-files/compile/$(basename "$d").aar" ] || continue      # skip test-only AARs
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "${d}res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
mkdir -p "$T/generated-sources/r"
if [ -f "$T/app.ap_" ] && [ -z "$(find src/main/AndroidManifest.xml src/main/res src/main/assets "$T/aar-files" "$0" -newer "$T/app.ap_" -print -quit)" ]; then
  exit 0   # resources unchanged: keep R.java timestamps so maven-compiler-plugin does not recompile
fi
cmd=(aapt package -f -m --auto-add-overlay
     -M src/main/AndroidManifest.xml "${args[@]}"
     -I /usr/share/android-framework-res/framework-res.apk
     -J "$T/generated-sources/r" --extra-packages "$pkgs"
     -F "$T/app.ap_")
echo "${cmd[@]}" > "$T/aapt-command.txt"
"${cmd[@]}"
