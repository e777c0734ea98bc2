// Stand-in for the app's backend (the real one can't be had here): the REST API under /api/v1, the files
// under /filio, the socket.io push server on path /driverSocket and ACRA's crash-report endpoint, all on one
// port, over state kept in memory. Start: `node stubs/server/server.js` (HOST 127.0.0.1 and PORT 8081 by default).
// Its own endpoints under /stub/ make it push: POST /stub/push/{trip,cancel,message,free,warning}.
'use strict';
const http = require('http');
const crypto = require('crypto');
const { Server } = require('socket.io');

const PORT = Number(process.env.PORT || 8081);
const API = '/api/v1';

// ---- Persian (Jalali) calendar, for the dates the app shows ----
function toJalali(d) {
  let gy = d.getFullYear(), gm = d.getMonth() + 1, gd = d.getDate();
  const gdm = [0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334];
  const gy2 = gm > 2 ? gy + 1 : gy;
  let days = 355666 + 365 * gy + Math.floor((gy2 + 3) / 4) - Math.floor((gy2 + 99) / 100)
    + Math.floor((gy2 + 399) / 400) + gd + gdm[gm - 1];
  let jy = -1595 + 33 * Math.floor(days / 12053);
  days %= 12053;
  jy += 4 * Math.floor(days / 1461);
  days %= 1461;
  if (days > 365) { jy += Math.floor((days - 1) / 365); days = (days - 1) % 365; }
  const jm = days < 186 ? 1 + Math.floor(days / 31) : 7 + Math.floor((days - 186) / 30);
  const jd = 1 + (days < 186 ? days % 31 : (days - 186) % 30);
  return [jy, jm, jd];
}
const pad = (n) => String(n).padStart(2, '0');
const jDate = (d = new Date()) => { const [y, m, dd] = toJalali(d); return `${y}/${pad(m)}/${pad(dd)}`; };
const hhmm = (d = new Date()) => `${pad(d.getHours())}:${pad(d.getMinutes())}`;

// ---- the seeded state (README lists these values) ----
const state = {
  driver: {
    driverCode: 1001, deviceId: process.env.DEVICE_ID || '364ad7796d27f37', name: 'علی رضایی', carCode: 501,
    smartCode: 7001, credit: 250000, isActive: true,
    // DRIVER_PIC=0 / DOCUMENTS=0 seed a driver without a profile photo / with documents still to send
    isDriverPic: process.env.DRIVER_PIC !== '0', isCompletedDocument: process.env.DOCUMENTS !== '0',
    driverPic: '', score: 4.6, activeTime: 128, tripCount: 342, vehicleType: 1, vehicleName: 'سواری',
    pelak: { pelakFirstPart: '12', pelakSecondPart: '345', pelakIran: '11', pelakAlpha: 'ب', pelakType: 1 },
    card: { cardName: 'شرکت پیک', cardNumber: '6037991234567890', cardBank: 'ملی',
      accName: 'شرکت پیک', accNumber: '0101234567001', accBank: 'ملی' },
  },
  token: null, online: false, inStation: false, stationCode: 0, lastLocation: null,
  stations: [
    { stationCode: 11, lat: 35.7006, lng: 51.3911, drivers: [2001, 2002] },
    { stationCode: 12, lat: 35.7219, lng: 51.3347, drivers: [2003] },
  ],
  // FieldTypeId as the app reads it: 1 image, 2 date, 3 text, 4 number
  documents: [
    { id: 1, docTitle: 'گواهینامه', isActive: 1, isOptional: 0, isEditable: 1, note: '', fields: [
      { id: 11, FieldName: 'شماره گواهینامه', FieldTypeId: 4, FieldTypeName: 'number', IdentityRegex: '', Value: '' },
      { id: 12, FieldName: 'تاریخ اعتبار', FieldTypeId: 2, FieldTypeName: 'date', IdentityRegex: '', Value: '' },
      { id: 13, FieldName: 'تصویر گواهینامه', FieldTypeId: 1, FieldTypeName: 'image', IdentityRegex: '', Value: '' }] },
    { id: 2, docTitle: 'کارت خودرو', isActive: 1, isOptional: 0, isEditable: 1, note: '', fields: [
      { id: 21, FieldName: 'نام مالک', FieldTypeId: 3, FieldTypeName: 'text', IdentityRegex: '', Value: '' }] },
  ],
  contacts: [
    { sipNumber: '201', number: '02188001122', contactName: 'پشتیبانی', lastName: '', desc: 'پاسخگویی ۲۴ ساعته' },
    { sipNumber: '', number: '02188003344', contactName: 'امور مالی', lastName: '', desc: 'شنبه تا چهارشنبه' },
  ],
  socialMedia: [
    // logo: a known '#name' (the app's own icon) or an image address
    { address: 'https://t.me/example', title: 'تلگرام', content: 'کانال اخبار', logo: '#telegram' },
    { address: 'https://instagram.com/example', title: 'اینستاگرام', content: 'صفحه رسمی', logo: '#instagram' },
    { address: `http://server.example:${PORT}/pages/site`, title: 'سایت', content: 'وب‌سایت', logo: `http://server.example:${PORT}/media/site.png` },
  ],
  news: [
    { id: 1, name: 'طرح تشویقی', description: 'به ازای هر ۲۰ سفر، ۵۰ هزار تومان هدیه', prioroty: 1,
      picUrl: `http://server.example:${PORT}/media/news-1.png`, webLinkUrl: `http://server.example:${PORT}/pages/news-1` },
    { id: 2, name: 'ساعات کاری', description: 'پشتیبانی از ساعت ۸ تا ۲۲ پاسخگوست', picUrl: '', webLinkUrl: '', prioroty: 0 },
  ],
  messages: [
    { message: 'به سامانه خوش آمدید', msgType: 1, userName: 'پشتیبانی', saveDate: jDate(), saveTime: '09:00' },
  ],
  transactions: [
    { saveDate: jDate(), amount: 100000, card4Digit: '1234', trackingCode: '884512', replyStatus: 1 },
  ],
  turnOver: [],
  trips: new Map(), nextTripCode: 5001, files: new Map(), receipts: [], crashes: [],
};

function addTrip(over = {}) {
  const code = state.nextTripCode++;
  const trip = Object.assign({
    tripCode: code, state: 'free', date: jDate(), time: hhmm(), tags: 'فوری,شکستنی',
    origin: { lat: 35.6997, lng: 51.3380, address: 'تهران، میدان آزادی' },
    dists: [{ lat: 35.7575, lng: 51.4100, address: 'تهران، ونک' }],
    senderName: 'فروشگاه نمونه', customerName: 'مریم احمدی', phone: '09120000000', amount: 85000,
    amountDesc: 'پرداخت نقدی', desc: 'بسته کوچک', tripTypeName: 'موتوری', tripTypeCode: 1, isCall: 0,
    distance: 9400, stopTime: 10, seen: 0, pug: 0, pugTime: '', finishTime: '', received: 0, voiceUrl: '',
  }, over);
  state.trips.set(code, trip);
  return trip;
}
// the first free trip comes with a voice note (a second of tone, served under /voices/)
addTrip().voiceUrl = `http://server.example:${PORT}/voices/5001.wav`;
addTrip({ amount: 120000, tags: '', senderName: 'رستوران نمونه', tripTypeName: 'وانت' });
const done = addTrip({ state: 'finished', pugTime: '10:20', finishTime: '10:55', received: 60000, amount: 60000 });
done.date = jDate(new Date(Date.now() - 86400000));
done.finishedAt = Date.now() - 86400000;

function voiceNote(rate = 8000) {
  const b = Buffer.alloc(44 + rate);
  b.write('RIFF', 0); b.writeUInt32LE(36 + rate, 4); b.write('WAVEfmt ', 8); b.writeUInt32LE(16, 16);
  b.writeUInt16LE(1, 20); b.writeUInt16LE(1, 22); b.writeUInt32LE(rate, 24); b.writeUInt32LE(rate, 28);
  b.writeUInt16LE(1, 32); b.writeUInt16LE(8, 34); b.write('data', 36); b.writeUInt32LE(rate, 40);
  for (let i = 0; i < rate; i++) b[44 + i] = 128 + Math.round(60 * Math.sin(2 * Math.PI * 440 * i / rate));
  return b;
}

// the profile photo (under /filio, as if uploaded) and the pictures under /media/: a small PNG of the app's art
const picture = require('fs').readFileSync(require('path').join(__dirname, '../../src/main/res/drawable/ic_round_person_24.png'));
state.files.set('driver-1001', { filename: 'driver.png', data: picture });
if (state.driver.isDriverPic) state.driver.driverPic = 'driver-1001';

const tripsIn = (s) => [...state.trips.values()].filter((t) => t.state === s);
const activeTrip = () => [...state.trips.values()].find((t) => ['active', 'seen', 'pug'].includes(t.state));
// turn-over rows are in rial (the app shows them divided by 10, in toman); amount is in toman
function turnOver(kind, amount, desc, moreDesc, when = new Date()) {
  state.turnOver.push({ debit: kind === 'debit' ? amount * 10 : 0, credit: kind === 'credit' ? amount * 10 : 0,
    desc, moreDesc, time: hhmm(when), date: jDate(when) });
}
turnOver('credit', done.received, 'سفر ' + done.tripCode, 'مبلغ دریافتی سفر', new Date(done.finishedAt));

// ---- HTTP plumbing ----
function send(res, code, body, type = 'application/json') {
  const data = Buffer.isBuffer(body) ? body : Buffer.from(typeof body === 'string' ? body : JSON.stringify(body));
  res.writeHead(code, { 'Content-Type': type, 'Content-Length': data.length });
  res.end(data);
}
const ok = (res, result) => send(res, 200, { status: true, result });
const refuse = (res, message) => send(res, 200, { status: false, result: { status: false, message, msg: message } });

function parseBody(req, raw) {
  const type = req.headers['content-type'] || '';
  if (type.startsWith('multipart/form-data')) return { files: parseMultipart(raw, type.split('boundary=')[1]) };
  if (!raw.length) return {};
  try { return JSON.parse(raw.toString('utf8')); } catch (e) {
    return Object.fromEntries(new URLSearchParams(raw.toString('utf8')));
  }
}
function parseMultipart(raw, boundary) {
  const parts = {}; const sep = Buffer.from('--' + boundary);
  let at = raw.indexOf(sep);
  while (at >= 0) {
    const next = raw.indexOf(sep, at + sep.length);
    if (next < 0) break;
    const part = raw.subarray(at + sep.length + 2, next - 2);
    const headEnd = part.indexOf('\r\n\r\n');
    const head = part.subarray(0, headEnd).toString('utf8');
    const name = /name="([^"]*)"/.exec(head);
    const file = /filename="([^"]*)"/.exec(head);
    if (name) parts[name[1]] = { filename: file ? file[1] : '', data: part.subarray(headEnd + 4) };
    at = next;
  }
  return parts;
}

const routes = {};
const route = (method, path, handler, isPublic = false) => { routes[method + ' ' + path] = { handler, isPublic }; };

// ---- public ----
// LATEST_VERSION: the newest version, MIN_VERSION: the lowest one still allowed (an older app must update),
// BLACKLIST: package names (comma-separated) of apps that may not be installed beside the app
route('GET', '/driver/public/check-app', (q, b, res) => {
  const version = Number(q.get('appVersion')) || 0;
  ok(res, {
    isUpdateAvailable: version < Number(process.env.LATEST_VERSION || 220),
    isUpdateForce: version < Number(process.env.MIN_VERSION || 0),
    updateUrl: `http://server.example:${PORT}/pages/update`, gpsPeriod: 15, onlinePayment: true,
    onlinePayAddress: `http://server.example:${PORT}/pay`, mapMode: 0,
    blackListApp: (process.env.BLACKLIST || '').split(',').filter(Boolean).map((p) => ({ appName: p, packageName: p })),
  });
}, true);

route('GET', '/driver/public/check-user', (q, b, res) => {
  const d = state.driver;
  if (q.get('deviceId') !== d.deviceId) return ok(res, { isRegister: false });
  if (Number(q.get('driverCode')) !== d.driverCode) return ok(res, { isRegister: true, isUserCorrect: false });
  state.token = crypto.randomBytes(16).toString('hex');
  const trip = activeTrip();
  ok(res, {
    isRegister: true, isUserCorrect: true, isActive: state.online, token: state.token,
    tripCode: trip ? trip.tripCode : 0, tripStatus: trip ? 1 : 0, driverCode: d.driverCode, carCode: d.carCode,
    smartCode: d.smartCode, driverName: d.name, driverPic: d.driverPic, credit: d.credit, avaPID: 0, avaKey: '',
    avaAddress: '', isCompletedDocument: d.isCompletedDocument, isDriverPic: d.isDriverPic, sipAddress: 'sip.example',
    sipUser: String(d.driverCode), sipPass: 'sip-' + d.driverCode, sipIsActive: process.env.SIP === '1' ? 1 : 0, checkFakeGps: false,
    addDefaultPrice: false, paymentUrl: `http://server.example:${PORT}/pay`,
    rulesUrl: `http://server.example:${PORT}/pages/rules`, faqUrl: `http://server.example:${PORT}/pages/faq`,
    pp1: 10000, pp2: 20000, pp3: 40000, whatsApp_C: 'https://wa.me/989120000000',
    instagram_C: 'https://instagram.com/example', telegram_C: 'https://t.me/example',
    vehicleType: d.vehicleType,
    // the taxi meter's tariff (rial; distances in metres, free times in minutes, the night surcharge in percent)
    incomePrice: 50000, priceFirstKM: 40000, firstKM: 2000, pricePerKM: 30000, freeDistance: 500,
    pricePerStopingMin: 5000, pricePerMovingMin: 2000, freeStopTime: 2, freeMoveTime: 5, increasePrice: 20,
    roundNumber: 100, isNight: process.env.NIGHT === '1',
  });
}, true);

// ---- private ----
route('PUT', '/driver/private/systemIO', (q, b, res) => {
  state.online = b.status === true || b.status === 1 || b.status === 'true' || b.status === '1';
  if (!state.online) { state.inStation = false; state.stationCode = 0; }
  ok(res, { status: state.online });
});

route('POST', '/driver/private/check-status', (q, b, res) => {
  if (b.lat !== undefined) state.lastLocation = { lat: Number(b.lat), lng: Number(b.lng) };
  const trip = activeTrip();
  const station = state.stations.find((s) => s.stationCode === state.stationCode);
  const free = tripsIn('free');
  ok(res, {
    stationCode: state.stationCode, credit: state.driver.credit, activeTripCode: trip ? trip.tripCode : -1,
    isOnline: state.online ? 1 : 0, isPUG: trip && trip.state === 'pug' ? 1 : 0, inStation: state.inStation ? 1 : 0,
    turn: station ? station.drivers.indexOf(state.driver.driverCode) + 1 : 0,
    turnDrivers: station ? station.drivers.join(',') : '',
    density: free.map((t) => ({ lat: t.origin.lat, lng: t.origin.lng, count: 1 })),
    periodNewTripAlarm: 0, atCount: free.length,
  });
});

route('GET', '/driver/private/station', (q, b, res) => ok(res, state.stations.map((s) => ({
  lat: s.lat, lng: s.lng, stationCode: s.stationCode, driverCount: s.drivers.length, driverList: s.drivers.join(','),
}))));

route('PUT', '/driver/private/station', (q, b, res) => {
  const enter = b.status === true || b.status === 1 || b.status === 'true' || b.status === '1';
  for (const s of state.stations) s.drivers = s.drivers.filter((c) => c !== state.driver.driverCode);
  if (!enter) {
    state.inStation = false; state.stationCode = 0;
    return ok(res, { description: 'از ایستگاه خارج شدید', statusCode: 20 });
  }
  if (!state.online) return ok(res, { description: 'ابتدا وارد سیستم شوید', statusCode: 1 });
  const here = state.lastLocation || state.stations[0];
  const near = state.stations.reduce((a, s) => (Math.hypot(s.lat - here.lat, s.lng - here.lng)
    < Math.hypot(a.lat - here.lat, a.lng - here.lng) ? s : a));
  near.drivers.push(state.driver.driverCode);
  state.inStation = true; state.stationCode = near.stationCode;
  ok(res, { description: `وارد ایستگاه ${near.stationCode} شدید، نوبت ${near.drivers.length}`, statusCode: 0 });
});

route('POST', '/driver/private/sos', (q, b, res) => {
  state.messages.push({ message: 'درخواست کمک اضطراری ثبت شد', msgType: 1, userName: 'سامانه', saveDate: jDate(), saveTime: hhmm() });
  ok(res, {});
});
route('GET', '/driver/private/news', (q, b, res) => ok(res, state.news));
route('GET', '/driver/private/messages', (q, b, res) => ok(res, state.messages));
route('POST', '/driver/private/messages', (q, b, res) => {
  const m = { message: String(b.message || ''), msgType: 0, userName: state.driver.name, saveDate: jDate(), saveTime: hhmm() };
  state.messages.push(m);
  ok(res, m);
});
route('GET', '/driver/private/contacts', (q, b, res) => ok(res, state.contacts));
route('GET', '/driver/private/social-media', (q, b, res) => ok(res, state.socialMedia));
route('GET', '/driver/private/score', (q, b, res) => {
  const d = state.driver;
  ok(res, Object.assign({ score: d.score, activeTime: d.activeTime, tripCount: d.tripCount, vehicleType: d.vehicleName }, d.pelak));
});

route('GET', '/driver/private/credit', (q, b, res) => {
  const finished = tripsIn('finished');
  const sum = (days) => finished.filter((t) => t.finishedAt && Date.now() - t.finishedAt < days * 86400000)
    .reduce((a, t) => a + t.received, 0);
  const week = [];
  for (let i = 6; i >= 0; i--) {
    const day = jDate(new Date(Date.now() - i * 86400000));
    const trips = finished.filter((t) => t.date === day);
    week.push({ earning: trips.reduce((a, t) => a + t.received, 0), date: day, tripCount: trips.length });
  }
  ok(res, Object.assign({}, state.driver.card, { eToday: sum(1), eWeek: sum(7), eMonth: sum(30),
    credit: state.driver.credit, earningWeek: week }));
});
route('POST', '/driver/private/credit', (q, b, res) => {
  const price = Number(b.price) || 0;
  if (price <= 0) return send(res, 200, { status: false, message: 'مبلغ نامعتبر است' });
  state.transactions.push({ saveDate: jDate(), amount: price, card4Digit: String(b.cardNumber || ''),
    trackingCode: String(b.trackingCode || ''), replyStatus: 0, bankName: b.bankName, desc: b.desc });
  send(res, 200, { status: true, price, trackingCode: String(b.trackingCode || ''),
    message: 'گزارش واریز ثبت شد و پس از بررسی اعمال می شود' });
});
route('GET', '/driver/private/credit/transactions', (q, b, res) => ok(res, state.transactions));
route('GET', '/driver/private/turn-over', (q, b, res) => ok(res, state.turnOver.filter((r) => r.date === (q.get('date') || jDate()))));

route('GET', '/driver/private/documents', (q, b, res) => ok(res, state.documents));
route('POST', '/driver/private/documents', (q, b, res) => {
  const doc = state.documents.find((d) => d.id === Number(b.docTypeId));
  if (!doc) return refuse(res, 'مدرک یافت نشد');
  for (const f of b.fields || []) {
    const field = doc.fields.find((x) => x.id === Number(f.id));
    if (field) field.Value = String(f.value);
  }
  state.driver.isCompletedDocument = state.documents.every((d) => d.fields.every((f) => f.Value !== ''));
  ok(res, { status: true });
});
route('PUT', '/driver/private/image', (q, b, res) => {
  if (!state.files.has(String(b.streamId))) return refuse(res, 'تصویر یافت نشد');
  state.driver.driverPic = String(b.streamId); state.driver.isDriverPic = true;
  ok(res, { status: true });
});

const placeText = (p) => JSON.stringify(p);
route('GET', '/driver/private/trip/free', (q, b, res) => ok(res, tripsIn('free').map((t) => ({
  tripCode: t.tripCode, tripDate: t.date, tripTime: t.time, tags: t.tags, origin: placeText(t.origin),
  dists: placeText(t.dists), senderName: t.senderName, amount: t.amount, amountDesc: t.amountDesc, desc: t.desc,
  tripTypeName: t.tripTypeName, tripTypeCode: t.tripTypeCode, isCall: t.isCall,
}))));
route('POST', '/driver/private/trip/accept', (q, b, res) => {
  const t = state.trips.get(Number(b.tripCode));
  if (!t || t.state !== 'free') return refuse(res, 'این سفر دیگر در دسترس نیست');
  if (activeTrip()) return refuse(res, 'شما یک سفر فعال دارید');
  t.state = 'active'; t.acceptedAt = Date.now();
  send(res, 200, { status: true, result: { status: true, message: 'سفر برای شما ثبت شد' } });
});
route('GET', '/driver/private/trip/active', (q, b, res) => ok(res, [...state.trips.values()]
  .filter((t) => ['active', 'seen', 'pug'].includes(t.state)).map((t) => ({
    sendDate: t.date, sendTime: t.time, originLat: t.origin.lat, originLng: t.origin.lng, originAddress: t.origin.address,
    tripCode: t.tripCode, price: t.amount, priceDesc: t.amountDesc, customerId: 1, tripTypeName: t.tripTypeName,
    senderName: t.senderName, isCall: t.isCall, description: t.desc, defaultDescription: '',
  }))));
route('GET', '/driver/private/trip/details', (q, b, res) => {
  const t = state.trips.get(Number(q.get('tripCode')));
  if (!t) return refuse(res, 'سفر یافت نشد');
  const addresses = [Object.assign({ phoneNumber: t.phone, name: t.senderName, desc: '', unit: '1', floor: '2', plaque: '10', isOrigin: 1 }, t.origin)]
    .concat(t.dists.map((d) => Object.assign({ phoneNumber: t.phone, name: t.customerName, desc: '', unit: '', floor: '', plaque: '', isOrigin: 0 }, d)));
  ok(res, {
    callTime: t.time, tripDate: t.date, sendTime: t.time, paymentDesc: t.amountDesc, loadValue: '', description: t.desc,
    statusDesc: { active: 'پذیرفته شده', seen: 'دیده شده', pug: 'بار برداشته شد', finished: 'پایان یافته' }[t.state] || '',
    voiceUrl: t.voiceUrl, isBack: 0, hasBasket: 0, fromStore: 1, bigTark: 0, isReturned: 0, isBulkyLoad: 0,
    isOnlinePayment: 0, isCall: t.isCall, totalAmount: t.amount, receivableAmount: t.amount, stopTime: t.stopTime,
    distance: Math.round(t.distance / 1000), tripCode: t.tripCode, payer: 0, // km here, metres in the history
    vehicaleType: 1, customerId: 1,
    statusCode: { active: 1, seen: 2, pug: 3, finished: 4 }[t.state] || 0, isPUG: t.pug, isSeen: t.seen, addresses,
  });
});
function moveTrip(from, to, apply) {
  return (q, b, res) => {
    const t = state.trips.get(Number(b.tripCode));
    if (!t || !from.includes(t.state)) return refuse(res, 'وضعیت سفر اجازه این کار را نمی دهد');
    t.state = to; apply(t, b);
    ok(res, { status: true });
  };
}
route('POST', '/driver/private/trip/seen', moveTrip(['active'], 'seen', (t) => { t.seen = 1; }));
route('POST', '/driver/private/trip/pug', moveTrip(['active', 'seen'], 'pug', (t) => { t.pug = 1; t.pugTime = hhmm(); }));
route('POST', '/driver/private/trip/finished', (q, b, res) => {
  const t = state.trips.get(Number(b.tripCode));
  if (!t || !['seen', 'pug', 'active'].includes(t.state)) return refuse(res, 'سفر فعال یافت نشد');
  const amount = Number(b.receivedAmount);
  if (!(amount >= 0) || amount > t.amount * 2) {
    return send(res, 200, { status: true, result: { status: false, msg: 'مبلغ دریافتی صحیح نیست' } });
  }
  t.state = 'finished'; t.finishTime = hhmm(); t.finishedAt = Date.now(); t.received = amount; t.signId = b.signId;
  state.driver.credit += amount;
  turnOver('credit', amount, 'سفر ' + t.tripCode, 'مبلغ دریافتی سفر');
  send(res, 200, { status: true, result: { status: true, msg: 'سفر با موفقیت پایان یافت' } });
});
route('GET', '/driver/private/trip/history', (q, b, res) => ok(res, tripsIn('finished').map((t) => ({
  serviceId: t.tripCode, status: 'پایان یافته', saveDate: t.date, saveTime: t.time, guestName: t.customerName,
  PUGTime: t.pugTime, FinishTime: t.finishTime, origin: placeText(t.origin), dists: placeText(t.dists),
  price: t.received, stopTime: t.stopTime, desc: t.desc, isCall: t.isCall, distance: t.distance,
}))));
route('GET', '/driver/private/trip/route', (q, b, res) => {
  const t = state.trips.get(Number(q.get('tripCode')));
  if (!t) return refuse(res, 'سفر یافت نشد');
  ok(res, [t.origin].concat(t.dists));
});

// ---- socket.io push ----
let io;
let receiptSeq = 1;
function push(payload) {
  // every socket that authenticated as the driver at its handshake, whichever of the driver's tokens it had then
  const sockets = [...io.of('/').sockets.values()].filter((s) => s.data.driverCode === state.driver.driverCode);
  const receiptId = String(receiptSeq++);
  for (const s of sockets) s.emit('message', JSON.stringify(payload), receiptId);
  return { sent: sockets.length, receiptId };
}
const stubRoutes = {
  trip: (b) => {
    const t = addTrip({ amount: Number(b.price) || 95000 });
    return push({ type: 2, message: { tripCode: t.tripCode, price: t.amount, desc: t.desc, tripTypeName: t.tripTypeName,
      tags: t.tags, origin: t.origin, dist: t.dists[t.dists.length - 1] } });
  },
  cancel: (b) => {
    const t = state.trips.get(Number(b.tripCode)) || activeTrip();
    if (t) t.state = 'cancelled';
    return push({ type: 3, message: String(t ? t.tripCode : 0) });
  },
  message: (b) => {
    const text = String(b.message || 'پیام آزمایشی');
    state.messages.push({ message: text, msgType: 1, userName: 'پشتیبانی', saveDate: jDate(), saveTime: hhmm() });
    return push({ type: 1, message: text });
  },
  free: () => { addTrip(); return push({ type: 4 }); },
  warning: (b) => push({ type: 5, message: String(b.message || 'هشدار آزمایشی') }),
};

// ---- server ----
const server = http.createServer((req, res) => {
  const chunks = [];
  req.on('data', (c) => chunks.push(c));
  req.on('end', () => {
    const url = new URL(req.url, 'http://localhost');
    const raw = Buffer.concat(chunks);
    const body = parseBody(req, raw);
    const authorized = state.token && req.headers['x-auth-token'] === state.token;
    console.log(req.method, req.url, raw.length && !(req.headers['content-type'] || '').startsWith('multipart') ? raw.toString('utf8') : '');
    try {
      if (url.pathname.endsWith('/CrashReport')) {
        state.crashes.push(body);
        console.log('crash report:', JSON.stringify(body).slice(0, 300));
        return send(res, 200, 'OK', 'text/plain');
      }
      if (url.pathname.startsWith('/stub/push/') && req.method === 'POST') {
        const make = stubRoutes[url.pathname.slice('/stub/push/'.length)];
        return make ? send(res, 200, make(body)) : send(res, 404, { status: false });
      }
      if (url.pathname.startsWith('/pages/') || url.pathname === '/pay') {
        return send(res, 200, `<html><body><h1>${url.pathname}</h1>${url.search}</body></html>`, 'text/html; charset=utf-8');
      }
      if (url.pathname.startsWith('/media/') && req.method === 'GET') return send(res, 200, picture, 'image/png');
      if (url.pathname.startsWith('/voices/') && req.method === 'GET') return send(res, 200, voiceNote(), 'audio/wav');
      const path = url.pathname.startsWith(API) ? url.pathname.slice(API.length) : url.pathname;
      if (path === '/filio' && req.method === 'POST') {
        if (!authorized) return send(res, 401, { status: false });
        const part = (body.files || {}).document;
        if (!part) return send(res, 400, { status: false });
        const id = crypto.randomBytes(8).toString('hex');
        state.files.set(id, part);
        return ok(res, { StreamId: id });
      }
      if (path.startsWith('/filio/') && req.method === 'GET') {
        if (!authorized) return send(res, 401, { status: false });
        const file = state.files.get(decodeURIComponent(path.slice('/filio/'.length)));
        return file ? send(res, 200, file.data, 'application/octet-stream') : send(res, 404, { status: false });
      }
      const r = routes[req.method + ' ' + path];
      if (!r) return send(res, 404, { status: false, result: 'not found' });
      if (!r.isPublic && !authorized) return send(res, 401, { status: false, result: 'unauthorized' });
      r.handler(url.searchParams, body, res);
    } catch (e) {
      console.error(e);
      send(res, 500, { status: false, result: String(e.message) });
    }
  });
});

io = new Server(server, { path: '/driverSocket', cors: { origin: '*' } });
io.use((socket, next) => {
  const token = (socket.handshake.auth || {})['x-auth-token'];
  if (!token || token !== state.token) return next(new Error('unauthorized'));
  socket.data.driverCode = state.driver.driverCode;
  next();
});
io.on('connection', (socket) => {
  console.log('socket connected', socket.id);
  socket.on('receipt', (id) => { state.receipts.push(String(id)); console.log('receipt', id); });
});

server.listen(PORT, process.env.HOST || '127.0.0.1', () => console.log(`backend stand-in on http://${process.env.HOST || '127.0.0.1'}:${PORT} (driver ${state.driver.driverCode}, device ${state.driver.deviceId})`));
