/*
 * 表单页面与客户端的桥（window.m1.runOnAndroidJavaScript，参数为{command, value}的JSON）。
 * 表单HTML约定：
 *   字段：<input|textarea|select name="字段名" data-required="true" data-display="显示名">
 *   由客户端控件填写的字段：在字段上加 data-command="命令号" data-param='控件参数JSON'，
 *     点击时把参数（value为当前值）发给客户端，客户端用 sendResult2WebView({command, value}) 写回；
 *     写回时按 value.fieldName（或 fieldID、formFieldName）找到字段（签章为列表，按每项的 fieldName）；
 *     表单打开时，这些字段已存的值（JSON）也照写回时那样显示。
 *   关联表单的重复表行：<input type="checkbox" class="m1-sub" data-table="表名" value="行ID">
 */
(function () {
	function send(command, value) {
		if (window.m1 && window.m1.runOnAndroidJavaScript) {
			window.m1.runOnAndroidJavaScript(JSON.stringify({ command: command, value: value }));
		}
	}

	function fields() {
		return document.querySelectorAll('input[name],textarea[name],select[name]');
	}

	function fieldOf(value) {
		if (!value) {
			return null;
		}
		var name = value.fieldName || value.fieldID || value.formFieldName || value.filedId;
		return name ? document.querySelector('[name="' + name + '"]') : null;
	}

	function formData() {
		var data = {};
		var list = fields();
		for (var i = 0; i < list.length; i++) {
			var f = list[i];
			if (f.type === 'checkbox' || f.type === 'radio') {
				if (f.classList.contains('m1-sub') || !f.checked) {
					continue;
				}
			}
			data[f.name] = f.getAttribute('data-json') || f.value;
		}
		return data;
	}

	function checkErrors(type) {
		var errors = [];
		var list = fields();
		for (var i = 0; i < list.length; i++) {
			var f = list[i];
			if (f.getAttribute('data-required') === 'true' && !f.value) {
				errors.push({ errorType: type, ariseError: true,
					errorMsg: (f.getAttribute('data-display') || f.name) + '不能为空' });
			}
		}
		return errors;
	}

	function fill(values) {
		if (typeof values === 'string') {
			try { values = JSON.parse(values); } catch (e) { return; }
		}
		for (var key in values) {
			var f = document.querySelector('[name="' + key + '"]');
			if (f) {
				f.value = values[key];
			}
		}
	}

	function show(f, text, json) {
		f.value = text == null ? '' : text;
		if (json !== undefined) {
			f.setAttribute('data-json', JSON.stringify(json));
		}
	}

	/* 客户端控件的值（回答里的，或表单已存的）显示在字段上：人员、附件显示名称，项目显示名称，位置显示地址（地址里的换行标记显示为空格） */
	function showValue(f, command, v) {
		switch (command) {
		case 1:
		case 3:
		case 28:
			var names = [];
			for (var i = 0; v && i < v.length; i++) {
				names.push(v[i].name);
			}
			show(f, names.join(','), v);
			break;
		case 9:
			show(f, v ? v.proName : '', v);
			break;
		case 25:
		case 27:
			show(f, String(v.lbsAddr || '').replace(/<br\s*\/?>/gi, ' '), v);
			break;
		}
	}

	/* 4：取表单全部数据 */
	window.getFormResultFromWebView = function () {
		send(4, formData());
	};
	/* 6：表单校验结果（错误类型为所问的校验类型：2 发送，1 保存），客户端随后再取数据 */
	window.verifyForm = function (param) {
		send(6, checkErrors(param && param.type ? parseInt(param.type, 10) : 1));
	};
	window.getVerifyResult = window.verifyForm;
	window.isVerifyOK = window.verifyForm;
	/* 预提交、计算的结果：{字段名: 值} */
	window.verifyCallbck = fill;
	window.calCallbck = fill;
	/* 10：关联表单选中的重复表数据 */
	window.getRelationResult = function (id) {
		var subData = [];
		var list = document.querySelectorAll('input.m1-sub:checked');
		for (var i = 0; i < list.length; i++) {
			subData.push({ tableName: list[i].getAttribute('data-table'), subDataId: list[i].value });
		}
		send(10, { id: id, selectResult: { subData: subData } });
	};
	/* 客户端控件写回的值 */
	window.sendResult2WebView = function (result) {
		if (typeof result === 'string') {
			result = JSON.parse(result);
		}
		var value = result.value;
		var f = fieldOf(value);
		switch (result.command) {
		case 1:
		case 3:
		case 28:
		case 9:
			if (f) {
				showValue(f, result.command, value.value);
			}
			break;
		case 5:
			if (f) {
				show(f, (value.initValue || f.value || '') + value.value);
			}
			break;
		case 15:
			for (var k = 0; value && k < value.length; k++) {
				var s = fieldOf(value[k]);
				if (s) {
					show(s, value[k].fieldValue);
				}
			}
			break;
		case 25:
		case 27:
			if (f) {
				showValue(f, result.command, value);
			}
			break;
		case 23:
			fill(value.value);
			break;
		case 30:
			break;
		default:
			if (f) {
				var v = value.value;
				show(f, typeof v === 'object' && v !== null ? JSON.stringify(v) : v);
			}
		}
	};
	/* 手写签章需要签章控件，这里只切换签章按钮 */
	window.showSignatureButton = function () {
		var b = document.getElementById('m1-signature');
		if (b) { b.style.display = ''; }
	};
	window.showRemoveSignatureButton = function () {
		var b = document.getElementById('m1-signature');
		if (b) { b.style.display = 'none'; }
	};

	document.addEventListener('click', function (event) {
		var f = event.target;
		var command = f.getAttribute && f.getAttribute('data-command');
		if (!command) {
			return;
		}
		var param = {};
		try { param = JSON.parse(f.getAttribute('data-param') || '{}'); } catch (e) { }
		if (param.value === undefined) {
			var json = f.getAttribute('data-json');
			param.value = json ? JSON.parse(json) : f.value;
		}
		send(parseInt(command, 10), param);
	});

	/* 20：表单加载完成（先把客户端控件字段已存的值显示出来） */
	window.addEventListener('load', function () {
		var list = fields();
		for (var i = 0; i < list.length; i++) {
			if (/^[\[{]/.test(list[i].value)) {
				try { showValue(list[i], parseInt(list[i].getAttribute('data-command'), 10), JSON.parse(list[i].value)); } catch (e) { }
			}
		}
		send(20, false);
	});
})();
