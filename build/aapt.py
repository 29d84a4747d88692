#!/usr/bin/env python3
"""Unpacks the AARs Maven resolved and makes the app's R classes and resource package with aapt v1.

Called by the pom in generate-sources: build/aapt.py <framework-res.apk>
- each AAR's classes.jar (and libs/*.jar) goes into target/classes (test-only AARs: target/test-classes), so
  javac, kotlinc and surefire see it (with its Kotlin module file, so kotlinc finds top-level functions);
- each AAR's res is rewritten where aapt v1 rejects aapt2-era forms, then linked after the app's own res;
- R.java for com.evsatro.runfast and every library package with res lands in target/generated-sources/aapt;
- target/resources.ap_ and com/android/tools/test_config.properties are what Robolectric loads.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

framework = sys.argv[1]
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(root, 'target')
def listed(name):
    return [a for a in open(os.path.join(target, name)).read().strip().split(os.pathsep) if a]


aars = listed('aars.txt')
test_aars = [a for a in listed('aars-test.txt') if a not in aars]


def fix_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<attr format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    return text


def fix_layout(text):
    return re.sub(r'"@id/', '"@+id/', text)


res_dirs, packages = [], []
for aar in aars + test_aars:
    classes = os.path.join(target, 'classes' if aar in aars else 'test-classes')
    name = os.path.basename(aar)[:-4]
    out = os.path.join(target, 'aars', name)
    if not os.path.isdir(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for sub in glob.glob(os.path.join(out, 'res', '*-v3[0-9]*')):
            shutil.rmtree(sub)
        for f in glob.glob(os.path.join(out, 'res', '**', '*.xml'), recursive=True):
            kind = os.path.basename(os.path.dirname(f)).split('-')[0]
            text = open(f, encoding='utf-8').read()
            fixed = fix_values(text) if kind == 'values' else fix_layout(text) if kind in ('layout', 'xml', 'menu') else text
            if fixed != text:
                open(f, 'w', encoding='utf-8').write(fixed)
        jars = [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar'))
        for jar in jars:
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/') or n.endswith('.kotlin_module')])
    res = os.path.join(out, 'res')
    if aar in aars and os.path.isdir(res) and os.listdir(res):
        res_dirs.append(res)
        manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))

gen = os.path.join(target, 'generated-sources', 'aapt')
os.makedirs(gen, exist_ok=True)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', os.path.join(root, 'src/main/AndroidManifest.xml'), '-I', framework,
       '-S', os.path.join(root, 'src/main/res')]
for res in res_dirs:
    cmd += ['-S', res]
if packages:
    cmd += ['--extra-packages', ':'.join(sorted(set(packages)))]
cmd += ['-J', gen, '-F', os.path.join(target, 'resources.ap_')]
assets = os.path.join(root, 'src/main/assets')
if os.path.isdir(assets):
    cmd += ['-A', assets]
subprocess.run(cmd, check=True)

config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write('android_merged_manifest=%s\n' % os.path.join(root, 'src/main/AndroidManifest.xml'))
    f.write('android_resource_apk=%s\n' % os.path.join(target, 'resources.ap_'))
    f.write('android_custom_package=com.evsatro.runfast\n')
