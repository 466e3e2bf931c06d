#!/usr/bin/env bash
# Puts the AARs' classes on the class path, builds R and the resource table with aapt,
# and writes the config file through which Robolectric finds the app.
# Usage: prepare-android.sh BUILD_DIR FRAMEWORK_RES_APK
set -euo pipefail
bd=$1; fw=$2
root=$(cd "$(dirname "$0")/.." && pwd)
work=$bd/aar-unpacked
rm -rf "$work" "$bd/classes" "$bd/test-classes" "$bd/generated-sources/r" "$bd/generated-test-resources"
mkdir -p "$work" "$bd/classes" "$bd/test-classes" "$bd/generated-sources/r" "$bd/generated-test-resources/com/android/tools"

unpack() { # aar, classes destination
    local name; name=$(basename "$1" .aar)
    mkdir -p "$work/$name"
    unzip -q -o "$1" -d "$work/$name"
    for jar in "$work/$name/classes.jar" "$work/$name"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
    done
    return 0
}
for aar in "$bd"/aar-main/*.aar; do unpack "$aar" "$bd/classes"; done
for aar in "$bd"/aar-test/*.aar; do
    [ -f "$bd/aar-main/$(basename "$aar")" ] || unpack "$aar" "$bd/test-classes"
done

# aapt v1 rejects a few things in these AARs' resources: rewrite them in the unpacked copies.
python3 - "$work" <<'PY'
import os, re, sys
work = sys.argv[1]
ids = set()
for lib in os.listdir(work):
    res = os.path.join(work, lib, 'res')
    if not os.path.isdir(res):
        continue
    for d, _, files in os.walk(res):
        for f in files:
            if not f.endswith('.xml'):
                continue
            p = os.path.join(d, f)
            s = open(p, encoding='utf-8').read()
            t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
            t = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', t)
            t = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', t)
            ids.update(re.findall(r'"@id/([A-Za-z0-9_]+)"', t))
            if t != s:
                open(p, 'w', encoding='utf-8').write(t)
    os.makedirs(os.path.join(work, 'ids', 'res', 'values'), exist_ok=True)
with open(os.path.join(work, 'ids', 'res', 'values', 'ids.xml'), 'w') as f:
    f.write('<resources>\n' + ''.join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)) + '</resources>\n')
PY

args=(); pkgs=()
for lib in "$work"/material-* "$work"/appcompat-* "$work"/*; do
    [ -d "$lib/res" ] || continue
    case " ${args[*]} " in *" $lib/res "*) continue;; esac
    args+=(-S "$lib/res")
    if [ -f "$lib/AndroidManifest.xml" ]; then
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)
        [ -n "$p" ] && pkgs+=("$p")
    fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" -I "$fw" -S "$root/src/main/res" "${args[@]}" \
    --extra-packages "$extra" -J "$bd/generated-sources/r" -F "$bd/resources.ap_"

cat > "$bd/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$bd/resources.ap_
android_custom_package=ezy.milkypro
PROPS
