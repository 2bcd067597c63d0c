// Loads the sample data into the local Parse server: config values, a few draws and the app list.
const fs = require('fs');
const path = require('path');
const config = require('./config.json');

const headers = {
  'X-Parse-Application-Id': config.appId,
  'X-Parse-Master-Key': config.masterKey,
  'Content-Type': 'application/json',
};

async function call(method, url, body, contentType) {
  const response = await fetch(config.serverURL + url, {
    method,
    headers: contentType ? { ...headers, 'Content-Type': contentType } : headers,
    body: Buffer.isBuffer(body) ? body : body && JSON.stringify(body),
  });
  const json = await response.json();
  if (!response.ok && json.code !== 103) throw new Error(`${method} ${url}: ${JSON.stringify(json)}`);
  return json;
}

async function replaceAll(className, rows) {
  const { results } = await call('GET', `/classes/${className}?limit=1000&keys=objectId`);
  for (const row of results) await call('DELETE', `/classes/${className}/${row.objectId}`);
  for (const row of rows) await call('POST', `/classes/${className}`, row);
}

// dd/MM/yyyy, the form the app stores and looks up
function daysAgo(days) {
  const d = new Date(Date.now() - days * 86400000);
  const two = (n) => String(n).padStart(2, '0');
  return `${two(d.getDate())}/${two(d.getMonth() + 1)}/${d.getFullYear()}`;
}

async function main() {
  await call('PUT', '/config', {
    params: {
      config_reinstall_db_version: 2,
      ad_full_freq: 5,
      version_code_google_play: 35,
      version_update_msg: '修正錯誤及改善效能',
      price04_p: '$9,600',
    },
  });
  await call('POST', '/schemas/Purchase_db', {
    className: 'Purchase_db',
    fields: { email: { type: 'String' }, Purchased_fcn: { type: 'Boolean' }, Purchased_ad: { type: 'Boolean' } },
  });

  // Oldest first, so the newest draw is also the last updated.
  const year = new Date().getFullYear();
  const draws = [
    [15, '02,11,19,27,36,44+08'], [12, '05,09,21,30,38,47+13'], [10, '01,14,22,29,33,40+25'],
    [7, '07,16,24,31,42,49+03'], [5, '04,12,18,26,35,45+20'], [2, '03,10,17,28,39,46+31'],
  ].map(([days, result], i) => ({
    period_ref_int: year * 1000 + 101 + i,
    period_ref: `${String(year).slice(2)}/${101 + i}`,
    Date: daysAgo(days),
    result,
    remark: i === 5 ? '多寶' : '',
  }));
  await replaceAll('Record_db2', draws);

  const apps = [];
  for (const [i, name, description] of [[1, '幸運號碼', '每日幸運號碼'], [2, '攪珠統計', '歷年攪珠統計']]) {
    const image = fs.readFileSync(path.join(__dirname, `app${i}.png`));
    const file = await call('POST', `/files/app${i}.png`, image, 'image/png');
    apps.push({
      app_id: i, app_name: name, app_description: description, app_link: `https://example.com/app${i}`,
      app_image: { __type: 'File', name: file.name, url: file.url }, publish: 'yes',
    });
  }
  await replaceAll('App_intro', apps);
  console.log(`sample data loaded: ${draws.length} draws, ${apps.length} apps`);
}

main().catch((e) => {
  console.error(e);
  process.exit(1);
});
