"""Writes README.md's section "Left out of the build": the files of src/main/java that build/main-sources.txt
doesn't list, those of build/left-out.txt with their reason, the others grouped by folder."""
import collections, os, re

SRC = 'src/main/java'
listed = set(l.strip() for l in open('build/main-sources.txt') if l.strip())
reasons = {}
for line in open('build/left-out.txt'):
    if line.strip() and not line.startswith('#'):
        path, reason = line.rstrip('\n').split('\t', 1)
        reasons[path] = reason
rest = collections.defaultdict(list)
for d, _, fs in os.walk(SRC):
    for f in fs:
        p = os.path.relpath(os.path.join(d, f), SRC)
        if f.endswith(('.kt', '.java')) and p not in listed and p not in reasons:
            rest[os.path.dirname(p)].append(f)
out = ['## Left out of the build', '',
       'Kept out on purpose (`build/left-out.txt`, which `build/grow.py` never adds):', '']
out += ['- `%s`: %s' % (p, r) for p, r in sorted(reasons.items()) if os.path.exists(os.path.join(SRC, p))]
n = sum(len(v) for v in rest.values())
out += ['', 'Not yet in: %d files whose gaps are still open (`python3 build/grow.py` writes each one\'s compiler '
        'errors to `target/grow/errors.txt`), by folder:' % n, '']
out += ['- `%s/`: %s' % (d, ', '.join(sorted(fs))) for d, fs in sorted(rest.items())]
text = open('README.md').read()
text = re.sub(r'## Left out of the build\n.*', lambda m: '\n'.join(out) + '\n', text, flags=re.S)
open('README.md', 'w').write(text)
