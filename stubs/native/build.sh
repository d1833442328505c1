#!/bin/bash
# Builds the stand-ins of the native libraries that the program loads (System.loadLibrary) into
# <target>/native/lib<name>.so: one library per loaded name. The C files of stubs/native/<name>/
# implement that library's JNI methods (headers from javac -h, in <target>/jni); a name without a
# folder gets an empty library, as it only has to load.
# usage: build.sh <target-dir>
set -euo pipefail
T="$1"; HERE=$(cd "$(dirname "$0")" && pwd)
NAMES="gnustl_shared NameSolution LoginComponent DHHTTPStream LCBusiness HlsStream NetsdkStream RtspStream CommonSDK ToUProxy"
JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
OUT="$T/native"; mkdir -p "$OUT" "$T/jni"
for n in $NAMES; do
  srcs=()
  if [ -d "$HERE/$n" ]; then srcs=("$HERE/$n"/*.c); fi
  lib="$OUT/lib$n.so"
  if [ ${#srcs[@]} = 0 ]; then
    echo "/* empty stand-in of lib$n */" > "$T/native/empty_$n.c"; srcs=("$T/native/empty_$n.c")
  fi
  if [ ! -f "$lib" ] || [ -n "$(find "${srcs[@]}" "$T/jni" -newer "$lib" -print -quit)" ]; then
    gcc -shared -fPIC -O1 -Wall -I"$JH/include" -I"$JH/include/linux" -I"$T/jni" -o "$lib" "${srcs[@]}"
  fi
done
