#!/usr/bin/env bash
# Links the app's resources with those of the unpacked AARs (target/aar/*), writes R for the app
# and for each library package, and puts the libraries' classes on the class path.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/generated-sources/r $t/classes
res=(-S src/main/res)
pkgs=()
for a in $t/aar/*.aar; do
  d=${a%.aar}/
  if [ ! -d "$d" ]; then
    unzip -qo "$a" -d "$d"
    # this aapt reads ids declared as <item type="id">, not as <id>
    [ -d "$d/res/values" ] && sed -i 's/<id name=/<item type="id" name=/' "$d"/res/values/*.xml
  fi

  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -x 'META-INF/*' -d $t/classes 2>/dev/null || true
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
out=$(aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -m -J $t/generated-sources/r -F $t/resources.ap_ 2>&1) || { echo "$out"; exit 1; }
# aapt prints a line for each id that a library declares without a value
echo "$out" | grep -v '^Invalid ID' || true
