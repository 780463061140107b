#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml so that aapt gives every resource in res/ the id
that src/main/java/com/rallavel/dating/R.java gives it. Run it after adding a resource."""
import os, re, sys
root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
res = os.path.join(root, 'src/main/res')
ids = {}
cur = None
for line in open(os.path.join(root, 'src/main/java/com/rallavel/dating/R.java'), encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m: cur = m.group(1); continue
    m = re.match(r'\s*public static final int (\w+)=(0x[0-9a-fA-F]+);', line)
    if m and cur != 'styleable': ids[(cur, m.group(1))] = m.group(2)
found = set()
for d in sorted(os.listdir(res)):
    t = d.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        path = os.path.join(res, d, f)
        if t != 'values':
            found.add((t, f.split('.')[0]))
        if f.endswith('.xml'):
            text = open(path, encoding='utf-8').read()
            found.update(('id', n) for n in re.findall(r'@\+id/(\w+)', text))
            if t == 'values' and f not in ('public.xml', 'ids.xml'):
                for tag, n in re.findall(r'<(string-array|integer-array|string|color|dimen|style|array|attr|bool|integer|item)\s[^>]*?name="([\w.]+)"', text):
                    typ = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                    if tag == 'item':
                        m = re.search(r'<item\b[^>]*type="(\w+)"[^>]*name="%s"|<item\b[^>]*name="%s"[^>]*type="(\w+)"' % (re.escape(n), re.escape(n)), text)
                        if not m: continue
                        typ = m.group(1) or m.group(2)
                    found.add((typ, n))
missing = sorted(k for k in found if (k[0], k[1].replace('.', '_')) not in ids)
if missing:
    sys.exit('not in R.java: ' + ', '.join('%s/%s' % k for k in missing))
pub = ['<resources>'] + ['  <public type="%s" name="%s" id="%s"/>' % (t, n, ids[(t, n.replace('.', '_'))]) for t, n in sorted(found)] + ['</resources>']
open(os.path.join(res, 'values/public.xml'), 'w').write('\n'.join(pub) + '\n')
idl = ['<resources>'] + ['  <item type="id" name="%s"/>' % n for t, n in sorted(found) if t == 'id'] + ['</resources>']
open(os.path.join(res, 'values/ids.xml'), 'w').write('\n'.join(idl) + '\n')
