#!/usr/bin/env python3
"""Build step (run by the pom in generate-sources): unpacks the AARs that maven-dependency-plugin copied to
target/aars (their classes.jar and libs/*.jar into target/classes, which stands on every class path; their res/
folders into target/aar-res, rewritten where Debian's aapt (API 29) can't read them), links the app's resources
with aapt against the framework, writes the app's R and each library's R (from its R.txt, with the app's ids),
and tells Robolectric where the manifest, resources and assets are (com/android/tools/test_config.properties)."""
import glob, os, re, shutil, subprocess, sys, zipfile

T = 'target'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.garmin.android.apps.explore'
# The project's own modules whose R the code names: each holds the app's merged ids
MODULE_PACKAGES = ['com.garmin.android.gncs', 'com.garmin.realtimesettings', 'com.garmin.realtimesettings.app',
                   'com.garmin.android.library.mobileauth', 'com.garmin.android.services']


def unpack():
    classes = os.path.join(T, 'classes')
    shutil.rmtree(classes, ignore_errors=True)
    os.makedirs(classes)
    shutil.rmtree(os.path.join(T, 'aar-res'), ignore_errors=True)
    libs = []
    for aar in sorted(glob.glob(os.path.join(T, 'aars', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            for jar in [n for n in names if n == 'classes.jar' or re.match(r'libs/[^/]+\.jar$', n)]:
                with z.open(jar) as src, zipfile.ZipFile(src) as jz:
                    for n in jz.namelist():
                        if not n.endswith('/') and not n.startswith('META-INF/versions/') and n != 'module-info.class':
                            # several AARs ship a module file of one name (rxbinding's); each keeps its own
                            dest = os.path.join(classes, n if not n.endswith('.kotlin_module') else
                                                n[:-len('.kotlin_module')] + '-' + name + '.kotlin_module')
                            os.makedirs(os.path.dirname(dest), exist_ok=True)
                            with open(dest, 'wb') as f:
                                f.write(jz.read(n))
            manifest = z.read('AndroidManifest.xml').decode('utf-8') if 'AndroidManifest.xml' in names else ''
            m = re.search(r'package="([^"]+)"', manifest)
            rtxt = z.read('R.txt').decode('utf-8') if 'R.txt' in names else ''
            res = [n for n in names if n.startswith('res/') and not n.endswith('/')]
            resdir = None
            if res:
                resdir = os.path.join(T, 'aar-res', name)
                for n in res:
                    folder = n.split('/')[1]
                    v = re.search(r'-v(\d+)', folder)
                    if v and int(v.group(1)) > 29:
                        continue
                    dest = os.path.join(resdir, n[4:])
                    os.makedirs(os.path.dirname(dest), exist_ok=True)
                    data = z.read(n)
                    if n.endswith('.xml'):
                        data = fix_xml(folder, data.decode('utf-8')).encode('utf-8')
                    with open(dest, 'wb') as f:
                        f.write(data)
            libs.append((name, m.group(1) if m else None, rtxt, resdir))
    expand_macros()
    return libs


MACROS = {}


def expand_macros():
    """aapt knows no <macro>: each @macro/x use takes the macro's value."""
    def value(name, depth=0):
        v = MACROS.get(name, '')
        m = re.fullmatch(r'@macro/(\w+)', v)
        return value(m.group(1), depth + 1) if m and depth < 10 else v
    for path in glob.glob(os.path.join(T, 'aar-res', '*', '*', '*.xml')):
        s = open(path, encoding='utf-8').read()
        if '@macro/' in s:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(re.sub(r'@macro/(\w+)', lambda m: value(m.group(1)), s))


def fix_xml(folder, s):
    """What Debian's aapt (API 29) rejects in newer libraries' resources, rewritten."""
    MACROS.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', s))
    # @android: names from API 30 and later have no value in framework-res; their values fall back to plain ones
    s = re.sub(r'@android:color/system_[a-z_]+\d*', '#FF808080', s)
    s = re.sub(r'\s(android:)?(lStar|fontVariationSettings|textFontWeight)="[^"]*"', '', s)
    s = re.sub(r'<item name="android:(lStar|textFontWeight|fontVariationSettings)"[^>]*>[^<]*</item>', '', s)
    if folder.startswith('values'):
        s = re.sub(r'<macro name="[^"]*">[^<]*</macro>', '', s)
        s = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+)%</dimen>', r'<item name="\1" type="dimen" format="float">\2</item>', s)
        s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
        s = re.sub(r'<attr name="android:(\w+)" format="[^"]*"\s*/>', r'<attr name="android:\1"/>', s)
        s = re.sub(r'<attr format="[^"]*" name="android:(\w+)"\s*/>', r'<attr name="android:\1"/>', s)
        s = re.sub(r'<attr name="android:(lStar|fontVariationSettings|textFontWeight)"\s*/>', '', s)
    else:
        s = re.sub(r'"@id/', '"@+id/', s)
    return s


def app_res():
    """Debian's aapt knows no res/navigation: the graphs are linked as xml resources, and R.navigation names them."""
    nav = os.path.join('src/main/res', 'navigation')
    if not os.path.isdir(nav):
        return 'src/main/res', []
    res = os.path.join(T, 'app-res')
    shutil.rmtree(res, ignore_errors=True)
    shutil.copytree('src/main/res', res, ignore=shutil.ignore_patterns('navigation'))
    os.makedirs(os.path.join(res, 'xml'), exist_ok=True)
    graphs = sorted(f[:-4] for f in os.listdir(nav) if f.endswith('.xml'))
    for g in graphs:
        shutil.copy(os.path.join(nav, g + '.xml'), os.path.join(res, 'xml', g + '.xml'))
    return res, graphs


def add_navigation(gen, rtxt, graphs):
    if not graphs:
        return
    ids = {}
    for line in open(rtxt):
        parts = line.split()
        if len(parts) == 4 and parts[1] == 'xml' and parts[2] in graphs:
            ids[parts[2]] = parts[3]
    path = os.path.join(gen, *APP_PACKAGE.split('.'), 'R.java')
    src = open(path).read()
    cls = '    public static final class navigation {\n' + ''.join(
        f'        public static final int {g}={ids[g]};\n' for g in graphs) + '    }\n'
    i = src.rindex('}')
    with open(path, 'w') as f:
        f.write(src[:i] + cls + src[i:])
    with open(rtxt, 'a') as f:
        f.write(''.join(f'int navigation {g} {ids[g]}\n' for g in graphs))


def link(libs):
    gen = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    res, graphs = app_res()
    symbols = os.path.join(T, 'r-symbols')
    os.makedirs(symbols, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', 'src/main/AndroidManifest.xml',
           '-I', FRAMEWORK, '-J', gen, '--output-text-symbols', symbols, '-F', os.path.join(T, 'resources.ap_'),
           '-S', res]
    for _, _, _, resdir in libs:
        if resdir:
            cmd += ['-S', resdir]
    if os.path.isdir('src/main/assets'):
        cmd += ['-A', 'src/main/assets']
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit('aapt failed')
    add_navigation(gen, os.path.join(symbols, 'R.txt'), graphs)
    return os.path.join(symbols, 'R.txt'), gen


def app_ids(app, styleable):
    return [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', app[('styleable', styleable)][1])]


def library_r(rtxt_path, gen, libs):
    app = {}
    for line in open(rtxt_path):
        parts = line.split(' ', 3)
        if len(parts) == 4:
            app[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    done = {APP_PACKAGE}
    for name, pkg, rtxt, _ in libs:
        if not pkg or pkg in done or not rtxt:
            continue
        done.add(pkg)
        types = {}
        arrays = {}
        extra = {}  # styleable -> framework attr ids that the app's array lacks (attrs aapt's framework doesn't know)
        missing = {}  # index name -> (styleable, position among the extra ids)
        lines = [line.split(' ', 3) for line in rtxt.splitlines()]
        for parts in lines:
            if len(parts) == 4 and parts[0] == 'int[]':
                arrays[parts[2]] = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', parts[3])]
        for parts in lines:
            if len(parts) == 4 and (parts[1], parts[2]) in app:
                types.setdefault(parts[1], []).append(parts[2])
            elif len(parts) == 4 and parts[1] == 'styleable' and '_android_' in parts[2]:
                # The attr is the platform's (a fixed public id the runtime knows): it goes after the app's ids,
                # so the library reads it unset instead of failing on a missing index.
                s = parts[2].split('_android_')[0]
                if ('styleable', s) in app and s in arrays and int(parts[3]) < len(arrays[s]):
                    ids = extra.setdefault(s, [])
                    missing[parts[2]] = (s, len(ids))
                    ids.append(arrays[s][int(parts[3])])
                    types.setdefault('styleable', []).append(parts[2])
        out = [f'package {pkg};\n\n/** Generated by build/resources.py from {name}/R.txt with the app\'s ids. */',
               'public final class R {']
        for t in sorted(types):
            out.append(f'  public static final class {t} {{')
            for n in types[t]:
                if n in missing:
                    s, k = missing[n]
                    out.append(f'    public static final int {n} = {len(app_ids(app, s)) + k};')
                    continue
                jt, val = app[(t, n)]
                if jt == 'int[]' and n in extra:
                    val = '{ ' + ', '.join(['0x%08x' % i for i in app_ids(app, n) + extra[n]]) + ' }'
                out.append(f'    public static final {jt} {n} = {val};' if jt == 'int' else f'    public static final int[] {n} = {val};')
            out.append('  }')
        out.append('}')
        path = os.path.join(gen, *pkg.split('.'), 'R.java')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'w') as f:
            f.write('\n'.join(out) + '\n')


def module_r(gen):
    app = open(os.path.join(gen, *APP_PACKAGE.split('.'), 'R.java')).read()
    for pkg in MODULE_PACKAGES:
        path = os.path.join(gen, *pkg.split('.'), 'R.java')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'w') as f:
            f.write(app.replace('package ' + APP_PACKAGE + ';', 'package ' + pkg + ';', 1))


def test_config():
    d = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(d, exist_ok=True)
    root = os.path.abspath('.')
    with open(os.path.join(d, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={root}/src/main/AndroidManifest.xml\n'
                f'android_resource_apk={root}/{T}/resources.ap_\n'
                f'android_merged_assets={root}/src/main/assets\n'
                f'android_custom_package={APP_PACKAGE}\n')


libs = unpack()
rtxt, gen = link(libs)
library_r(rtxt, gen, libs)
module_r(gen)
test_config()
