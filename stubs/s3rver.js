// Starts s3rver, the stand-in for the MinIO object store, on 127.0.0.1 with its data in stubs/data/s3.
'use strict';
const path = require('path');
const S3rver = require('s3rver');

const s3rver = new S3rver({
  address: '127.0.0.1',
  port: Number(process.env.S3_PORT || 9000),
  directory: path.join(__dirname, 'data', 's3'),
  vhostBuckets: false,
});
s3rver.run().then(() => {
  // The Java client reuses a pooled connection idle for up to 10 s without probing it, so the
  // server must not close idle connections sooner (Node's default is 5 s).
  s3rver.httpServer.keepAliveTimeout = 65000;
});
