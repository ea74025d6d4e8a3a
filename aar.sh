#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, generate-sources):  aar.sh <basedir> <build dir>
# 1. unzips each AAR copied to <build>/aar-files/{main,test} into <build>/aar/<name>/
# 2. extracts main AARs' classes.jar (+ libs/*.jar) into <build>/classes, test ones into <build>/test-classes
# 3. aapt: src/main/res overlaid on every AAR's res/ -> <build>/resources.ap_, and R.java for the app
#    package and every library package whose classes use their own R, into <build>/generated-sources/r
set -euo pipefail
base=$1; out=$2
fw=/usr/share/android-framework-res/framework-res.apk
gen=$out/generated-sources/r
for t in aapt unzip; do command -v $t >/dev/null || { echo "$t missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }; done
[ -f "$fw" ] || { echo "$fw missing: apt-get install android-framework-res" >&2; exit 1; }

res=(-S "$base/src/main/res")     # the first -S wins over later ones
pkgs=()
mkdir -p "$out/classes" "$out/test-classes" "$out/aar"
for kind in main test; do
  dest=$out/classes; [ $kind = test ] && dest=$out/test-classes
  for f in "$out"/aar-files/$kind/*.aar; do
    [ -e "$f" ] || continue
    d=$out/aar/$(basename "$f" .aar)
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; unzip -q -o "$f" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -e "$j" ]; then unzip -qq -o "$j" -d "$dest"; fi
      done
    fi
    [ $kind = test ] && continue
    [ -d "$d/res" ] && res+=(-S "$d/res")
    # R.java only for library packages whose classes use their own <package>.R
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -s "$d/R.txt" ] && [ -e "$d/classes.jar" ] &&
       [ "$(unzip -p "$d/classes.jar" | grep -ac "${p//.//}/R\\$")" != 0 ]; then
      pkgs+=("$p")
    fi
  done
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" -J "$gen" -F "$out/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  "${res[@]}" "${assets[@]}"
echo "aar.sh: $(( ${#res[@]} / 2 )) res dirs; R.java for the app + ${#pkgs[@]} library packages"
