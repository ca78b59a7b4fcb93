# Unpacks the AAR dependencies and makes R and resources.ap_ in one aapt run; run in target/ with the project root as $1.
set -e
rm -rf aar && mkdir -p aar classes gen tmp
res="" packages=""
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
  if [ -d "$d/res" ]; then
    grep -rlZ '<id name=' "$d/res" | xargs -0r sed -i 's|<id name="\([^"]*\)"[^/]*/>|<item type="id" name="\1"/>|g'
    res="$res -S $d/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M "$1/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$1/src/main/res" $res \
  --extra-packages "${packages#:}" -J gen -F resources.ap_
