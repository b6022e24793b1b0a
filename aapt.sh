#!/bin/sh
# Unpacks each AAR (its classes onto the class path, its res/ linked) and makes R with Debian's aapt.
set -e
mkdir -p target/aar target/gen target/classes
res="" pkgs=""
for a in $(echo "$1" | tr ':' ' '); do
  d=target/aar/$(basename "$a" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "$a")
  [ -f "$d/classes.jar" ] && (cd target/classes && jar xf "../../$d/classes.jar")
  [ -d "$d/res" ] && res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  --extra-packages "${pkgs#:}" -I /usr/share/android-framework-res/framework-res.apk -J target/gen -F target/app.ap_
javac -nowarn -d target/classes $(find target/gen -name R.java)
