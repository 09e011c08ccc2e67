#!/bin/sh
# Unpacks the AARs that Maven copied into target/aarfiles (compile scope) and target/aarfiles-test,
# puts their classes on the class path, and builds R and the resource table with Debian's aapt.
set -e
cd "$(dirname "$0")"
T=target; rm -rf $T/aar $T/generated-sources/r; mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
S="-S src/main/res"; P=""
for f in $T/aarfiles/*.aar $T/aarfiles-test/*.aar; do
  [ -f "$f" ] || continue
  d=$T/aar/$(basename $f .aar); mkdir -p $d; unzip -qo $f -d $d
  case $f in *-test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $out
  if [ -n "$(ls -A $d/res 2>/dev/null)" ]; then S="$S -S $d/res"; fi
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
# The packages whose R the project's code names.
OWN="org.evtevel.lib:com.evtevel.extend:com.renletra:com.zallarix.inputbox:com.zallarix.catoonfacesdk"
OWN="$OWN:com.zallarix.albumvideoclipsdk:com.zallarix.lib.showlargeimage.showimage:com.alexvasilkov.gestures"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $S $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$OWN$P" -J $T/generated-sources/r -F $T/resources.ap_
