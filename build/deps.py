#!/usr/bin/env python3
"""Resolves the app's library roots (build/deps.txt) into one flat list of artifacts, highest version winning,
Kotlin Multiplatform roots followed to their -android/-jvm artifacts, and writes it into pom.xml between the
<!-- deps:begin --> and <!-- deps:end --> markers, each entry with its type and a *:* exclusion.
Run after editing build/deps.txt:  python3 build/deps.py"""
import json, os, re, sys, urllib.request, xml.etree.ElementTree as ET

REPO = 'https://repo.maven.apache.org/maven2/'
CACHE = os.path.expanduser('~/.cache/deps-py')
NS = '{http://maven.apache.org/POM/4.0.0}'

def fetch(path):
    f = os.path.join(CACHE, path.replace('/', '_'))
    if os.path.exists(f):
        data = open(f, 'rb').read()
        return data or None
    os.makedirs(CACHE, exist_ok=True)
    try:
        data = urllib.request.urlopen(REPO + path, timeout=60).read()
    except Exception:
        data = b''
    open(f, 'wb').write(data)
    return data or None

def base(g, a, v):
    return f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}"

def vkey(v):
    return [(int(p), '') if p.isdigit() else (-1, p) for p in re.split(r'[.\-]', v)]

def from_module(g, a, v):
    data = fetch(base(g, a, v) + '.module')
    if not data:
        return None
    m = json.loads(data)
    best = None
    for var in m.get('variants', []):
        at = var.get('attributes', {})
        if at.get('org.gradle.usage') not in ('java-runtime',) or at.get('org.gradle.category', 'library') != 'library':
            continue
        plat = at.get('org.jetbrains.kotlin.platform.type')
        if at.get('org.gradle.docstype') or plat not in (None, 'androidJvm', 'jvm'):
            continue
        env = at.get('org.gradle.jvm.environment')
        score = (plat == 'androidJvm') * 4 + (env == 'android') * 2 + (plat is None)
        if best is None or score > best[0]:
            best = (score, var)
    if not best:
        return None
    var = best[1]
    if 'available-at' in var:
        t = var['available-at']
        return ('redirect', (t['group'], t['module'], t['version']))
    deps = []
    for d in var.get('dependencies', []):
        if d.get('attributes', {}).get('org.gradle.category') == 'platform':
            continue
        ver = d.get('version', {})
        vv = ver.get('strictly') or ver.get('requires') or ver.get('prefer')
        if vv:
            deps.append((d['group'], d['module'], vv.strip('[]')))
    files = [f['url'] for f in var.get('files', [])]
    typ = 'aar' if any(u.endswith('.aar') for u in files) else ('jar' if files else 'pom')
    return (typ, deps)

def pom_props(g, a, v, depth=0):
    data = fetch(base(g, a, v) + '.pom')
    if not data:
        return None
    root = ET.fromstring(re.sub(rb'xmlns="[^"]+"', b'', data, count=1))
    props, mgmt = {}, {}
    par = root.find('parent')
    if par is not None and depth < 6:
        pp = pom_props(par.findtext('groupId'), par.findtext('artifactId'), par.findtext('version'), depth + 1)
        if pp:
            props.update(pp[1]); mgmt.update(pp[2])
    props.update({'project.version': v, 'project.groupId': g, 'pom.version': v, 'version': v})
    for p in (root.find('properties') or []):
        props[p.tag] = (p.text or '').strip()
    sub = lambda s: re.sub(r'\$\{([^}]+)\}', lambda m: sub(props.get(m.group(1), '')), s or '')
    for d in root.findall('dependencyManagement/dependencies/dependency'):
        dg, da, dv = sub(d.findtext('groupId')), sub(d.findtext('artifactId')), sub(d.findtext('version'))
        if d.findtext('scope') == 'import':
            im = pom_props(dg, da, dv, depth + 1)
            if im:
                for k, val in im[2].items():
                    mgmt.setdefault(k, val)
        else:
            mgmt[(dg, da)] = dv
    return root, props, mgmt, sub

def from_pom(g, a, v):
    r = pom_props(g, a, v)
    if not r:
        return None
    root, props, mgmt, sub = r
    deps = []
    for d in root.findall('dependencies/dependency'):
        if (d.findtext('scope') or 'compile') not in ('compile', 'runtime') or d.findtext('optional') == 'true':
            continue
        dg, da = sub(d.findtext('groupId')), sub(d.findtext('artifactId'))
        dv = sub(d.findtext('version')) or mgmt.get((dg, da), '')
        dv = dv.strip('[]()').split(',')[0]
        if dv:
            deps.append((dg, da, dv))
    pk = sub(root.findtext('packaging')) or 'jar'
    return ({'aar': 'aar', 'pom': 'pom'}.get(pk, 'jar'), deps)

def describe(g, a, v):
    r = from_module(g, a, v)
    while r and r[0] == 'redirect':
        g, a, v = r[1]
        r = from_module(g, a, v) or ('redirect-target', (g, a, v))
        if r[0] == 'redirect-target':
            r = from_pom(g, a, v)
    return r or from_pom(g, a, v), (g, a, v)

def main():
    here = os.path.dirname(os.path.abspath(__file__))
    roots, forced, skip = [], {}, set()
    for line in open(os.path.join(here, 'deps.txt')):
        line = line.split('#')[0].strip()
        if not line:
            continue
        if line.startswith('!'):
            skip.add(line[1:]); continue
        force = line.startswith('=')
        g, a, v = line.lstrip('=').split(':')[:3]
        if force:
            forced[(g, a)] = v
        roots.append((g, a, v))
    chosen, types, queue, seen = {}, {}, list(roots), set()
    while queue:
        g, a, v = queue.pop(0)
        if f'{g}:{a}' in skip or g in skip:
            continue
        v = forced.get((g, a), v)
        cur = chosen.get((g, a))
        if cur and vkey(cur) >= vkey(v):
            continue
        (r, (rg, ra, rv)) = describe(g, a, v)
        if r is None:
            print('not served:', g, a, v, file=sys.stderr)
            continue
        chosen[(g, a)] = v
        if (rg, ra) != (g, a):
            types[(g, a)] = ('redirect', (rg, ra, rv))
            queue.append((rg, ra, rv))
            continue
        types[(g, a)] = (r[0], None)
        queue.extend(r[1])
    out = []
    for (g, a), v in sorted(chosen.items()):
        typ, red = types[(g, a)]
        if typ in ('redirect', 'pom'):
            continue
        out.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                   + (f'<type>{typ}</type>' if typ != 'jar' else '')
                   + '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')
    pom = os.path.join(here, '..', 'pom.xml')
    text = open(pom).read()
    text = re.sub(r'(<!-- deps:begin -->\n).*?(\s*<!-- deps:end -->)', lambda m: m.group(1) + '\n'.join(out) + m.group(2), text, flags=re.S)
    open(pom, 'w').write(text)
    print(len(out), 'dependencies written', file=sys.stderr)

main()
