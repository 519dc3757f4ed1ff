#!/usr/bin/env bash
# Unpacks the aars that Maven copied to TARGET/aars (classes.jar onto the class path, res/ for
# aapt), then runs Debian's aapt: R.java for the app and every library package, and the
# resources apk that Robolectric reads (android_resource_apk in test_config.properties).
set -euo pipefail
T=$1
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 aar folder, $2 class folder
  for aar in "$T/aars/$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    [ -d "$dir" ] && continue
    mkdir -p "$dir" "$2"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
    done
  done
}
unpack main "$T/classes"
unpack test "$T/test-classes"

# aapt 10 rejects some forms these aars use: rewrite a copy of each res/.
rm -rf "$T/aar-res" && mkdir -p "$T/aar-res"
packages=()
for dir in "$T"/aar/*/; do
  name=$(basename "$dir")
  case "$name" in monitor-*) continue ;; esac
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != com.velrizo.video.editing ] && packages+=("$pkg")
  [ -d "$dir/res" ] || continue
  cp -r "$dir/res" "$T/aar-res/$name"
  find "$T/aar-res/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
    -e 's#<attr[[:space:]]+format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' {} +
done
# cropper ships its sample app's AppBaseTheme and AppTheme; on v11+ they would replace the base
# theme that QMUI's themes build on, with an action bar.
rm -rf "$T"/aar-res/cropper-*/values-v11 "$T"/aar-res/cropper-*/values-v14
sed -i '/<style name="App\(Base\)\?Theme"/,/<\/style>/d' "$T"/aar-res/cropper-*/values/values.xml
# Ids that layouts name with @id/ before any declares them.
mkdir -p "$T/gen-res/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE '@id/[A-Za-z0-9_]+' "$T/aar-res" | sort -u | sed -E 's#@id/(.*)#  <item type="id" name="\1"/>#'
  echo '</resources>'
} > "$T/gen-res/values/ids.xml"

# The app's res first, then each library before the libraries it builds on.
order=(material qmui cropper glide appcompat-resources appcompat constraintlayout recyclerview
  viewpager2 coordinatorlayout cardview swiperefreshlayout fragment activity transition
  drawerlayout dynamicanimation vectordrawable-animated vectordrawable core)
res=(-S src/main/res)
for o in "${order[@]}"; do
  for d in "$T"/aar-res/"$o"-[0-9]*; do [ -d "$d" ] && res+=(-S "$d"); done
done
for d in "$T"/aar-res/*; do
  case " ${res[*]} " in *" $d "*) ;; *) res+=(-S "$d") ;; esac
done
res+=(-S "$T/gen-res")
assets=(-A src/main/assets)
for d in "$T"/aar/*/assets; do [ -d "$d" ] && assets+=(-A "$d"); done

mkdir -p "$T/generated-sources/r"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${res[@]}" "${assets[@]}" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$extra"
