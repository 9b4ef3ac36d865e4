#!/usr/bin/env bash
# Links the app's res with the AARs' res through Debian's aapt (v1), pinning the ids that R.java
# gives, unpacks the AARs' classes onto the class path and writes each library's R class. The
# AARs' assets and the MathJax script (assets/mathjax/) are linked too.
# Called by Maven (generate-sources): aapt-resources.sh <basedir> <target>
set -euo pipefail
base=$1; t=$2
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-exploded" "$t/aapt-res" "$t/aapt" "$t/generated-sources/aapt"
mkdir -p "$t/aar-exploded" "$t/aapt-res" "$t/aapt/extra/values" "$t/aapt/assets" "$t/classes" "$t/test-classes" "$t/generated-sources/aapt"

unpack() { # <aar dir> <classes dir>
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir="$t/aar-exploded/$name"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ "$(stat -c%s "$jar" 2>/dev/null || echo 0)" -gt 22 ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      mkdir -p "$t/aapt-res/$name" && cp -r "$dir/res" "$t/aapt-res/$name/"
    fi
    if [ -d "$dir/assets" ]; then
      cp -r "$dir/assets/." "$t/aapt/assets/"
    fi
  done
}
unpack "$t/aar/main" "$t/classes"
unpack "$t/aar/test" "$t/test-classes"
python3 "$base/build/res.py" fix "$t"
cp -r "$t/mathjax/META-INF/resources/webjars/mathjax/3.2.2/es5" "$t/aapt/assets/mathjax"

res_dirs=(-S "$base/src/main/res")
for d in "$t"/aapt-res/*/res; do res_dirs+=(-S "$d"); done
res_dirs+=(-S "$t/aapt/extra")
link() { # <apk> <R dir>
  mkdir -p "$2"
  aapt package -f --auto-add-overlay --max-res-version 29 -M "$base/src/main/AndroidManifest.xml" \
    -I "$fw" "${res_dirs[@]}" -A "$t/aapt/assets" -F "$1" -J "$2" --output-text-symbols "$2"
}
link "$t/aapt/pass1.ap_" "$t/aapt/pass1"
python3 "$base/build/res.py" public "$base" "$t"
link "$t/resources.ap_" "$t/aapt/pass2"
python3 "$base/build/res.py" check "$base" "$t"
