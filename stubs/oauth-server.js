// Stands in for the OAuth/SSO sign-in server (exchanges a sign-in code for a token and user values).
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');

const PORT = Number(process.env.OAUTH_PORT || 9100);
const APPKEY = process.env.OAUTH_APPKEY || 'valtevo-app';
const APPSECRET = process.env.OAUTH_APPSECRET || 'valtevo-secret';
const USERS_FILE = path.join(__dirname, 'oauth-users.json');
const FIELDS = ['ssousername', 'username', 'roleid', 'xzqhCode', 'xzqhName', 'nickname', 'tel'];

function send(res, status, body) {
  const data = Buffer.from(JSON.stringify(body), 'utf8');
  res.writeHead(status, { 'Content-Type': 'application/json;charset=UTF-8', 'Content-Length': data.length });
  res.end(data);
}

http.createServer((req, res) => {
  const chunks = [];
  req.on('data', (c) => chunks.push(c));
  req.on('end', () => {
    const form = new URLSearchParams(Buffer.concat(chunks).toString('utf8'));
    if (form.get('appkey') !== APPKEY || form.get('appsecret') !== APPSECRET) {
      return send(res, 400, { error: 'invalid_client' });
    }
    const users = JSON.parse(fs.readFileSync(USERS_FILE, 'utf8'));
    const code = form.get('code');
    const user = code && Object.prototype.hasOwnProperty.call(users, code) ? users[code] : null;
    if (!user) return send(res, 400, { error: 'invalid_grant' });
    const values = {};
    for (const f of FIELDS) if (user[f] !== undefined) values[f] = user[f];
    send(res, 200, { access_token: crypto.randomUUID(), values });
  });
}).listen(PORT, '127.0.0.1', () => console.log(`oauth stand-in listening on 127.0.0.1:${PORT}`));
